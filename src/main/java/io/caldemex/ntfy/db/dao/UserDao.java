package io.caldemex.ntfy.db.dao;

import kotlin.coroutines.Continuation;

/**
 * Suspending user lookups by base URL or all at once.
 */
public interface UserDao {

    public
    Object get(String baseUrl, Continuation continuation);

    public
    Object list(Continuation continuation);
}
