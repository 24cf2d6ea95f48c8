package io.caldemex.ntfy.db.dao;

import io.caldemex.ntfy.db.entities.ThreeItemEntity;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Item/folder table access; Continuation methods suspend, Flow re-emits on change.
 */
public interface ThreeItemDao {

    public
    Object insertItem(ThreeItemEntity tItem, Continuation continuation);


    /**
     * Suspending name existence check, for rejecting duplicate names before insert.
     */
    public
    Object isNameExist(String name, Continuation continuation);
    // проверка по uid
    public
    Object isUidExist(String uid, Continuation continuation);

    public
    Flow allItemThreeFlow();

    public
    Object getAllFolders(Continuation continuation);

    public
    Object getItemById(long id, Continuation continuation);

    /**
     * Active flag is an int value, not a boolean.
     */
    public
    Object changeActiveStateById(long uid, int value, Continuation continuation);

    /**
     * Sets the same active value on every item at once.
     */
    public
    Object changeActiveStateAll(int value, Continuation continuation);

    public
    Object changeActiveStateByName(String name, int value, Continuation continuation);

    /**
     * Renames by uid string, while getItemById takes a numeric id.
     */
    public
    Object changeItemName(String uid, String value, Continuation continuation);

    public
    Object deleteById(String uid, Continuation continuation);

    public
    Object getItemsByQuery(String query, Continuation continuation);
}
