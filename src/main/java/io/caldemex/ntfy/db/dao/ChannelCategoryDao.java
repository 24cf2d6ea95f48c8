/*
 * Interface that declares no methods, so implementing it requires nothing.
 */
package io.caldemex.ntfy.db.dao;

public interface ChannelCategoryDao {
}
