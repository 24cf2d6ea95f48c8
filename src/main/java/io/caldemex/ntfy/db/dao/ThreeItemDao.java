/*
 * Data access for ThreeItemEntity rows: insert, existence checks by name and uid, a Flow of all
 * items, folder, id and query lookups, active-flag updates, renaming and deletion.
 * allItemThreeFlow is the only method that returns directly; every other method is a Kotlin
 * suspend function taking a Continuation.
 */
package io.caldemex.ntfy.db.dao;

import io.caldemex.ntfy.db.entities.ThreeItemEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface ThreeItemDao {

    public
    Object insertItem(ThreeItemEntity tItem, Continuation<? super Unit> continuation);


    public
    Object isNameExist(String name, Continuation<? super Boolean> continuation);
    // проверка по uid
    public
    Object isUidExist(String uid, Continuation<? super Boolean> continuation);

    public
    Flow<List<ThreeItemEntity>> allItemThreeFlow();

    public
    Object getAllFolders(Continuation<? super List<ThreeItemEntity>> continuation);

    /**
     * A single id still yields a List, so callers must handle an empty list or several entries.
     */
    public
    Object getItemById(long id, Continuation<? super List<ThreeItemEntity>> continuation);

    /**
     * The active state is an int value rather than a boolean; this method takes a long uid,
     * whereas changeItemName and deleteById take a String uid.
     */
    public
    Object changeActiveStateById(long uid, int value, Continuation<? super Unit> continuation);

    public
    Object changeActiveStateAll(int value, Continuation<? super Unit> continuation);

    public
    Object changeActiveStateByName(String name, int value, Continuation<? super Unit> continuation);

    public
    Object changeItemName(String uid, String value, Continuation<? super Unit> continuation);

    public
    Object deleteById(String uid, Continuation<? super Unit> continuation);

    public
    Object getItemsByQuery(String query, Continuation<? super List<ThreeItemEntity>> continuation);
}
