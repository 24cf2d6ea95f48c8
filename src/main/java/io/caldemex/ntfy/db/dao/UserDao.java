/*
 * Suspend lookups of stored users, either one by server base URL or all of them, with results
 * delivered through the Continuation.
 */
package io.caldemex.ntfy.db.dao;

import io.caldemex.ntfy.db.entities.UserEntity;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface UserDao {

    public
    Object get(String baseUrl, Continuation<? super UserEntity> continuation);

    public
    Object list(Continuation<? super List<UserEntity>> continuation);
}
