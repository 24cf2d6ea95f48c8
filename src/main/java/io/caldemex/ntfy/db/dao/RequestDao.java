/*
 * Keeps request entities: list all of them, insert one (returning a long) and delete one by id.
 */
package io.caldemex.ntfy.db.dao;

import io.caldemex.ntfy.db.entities.RequestEntity;

import java.util.List;

public interface RequestDao {

    List<RequestEntity> getAll();

    long insert(RequestEntity request);

    void delete(long id);
}
