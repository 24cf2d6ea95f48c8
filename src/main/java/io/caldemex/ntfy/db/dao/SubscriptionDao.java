/*
 * Subscription lookups return SubscriptionWithMetadata instead of the bare entity, found by id, by
 * base URL plus topic, or by connector token; list is a suspend function that delivers every row
 * through its Continuation.
 */
package io.caldemex.ntfy.db.dao;

import io.caldemex.ntfy.db.entities.SubscriptionEntity;
import io.caldemex.ntfy.models.stranges_classes.SubscriptionWithMetadata;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface SubscriptionDao {

    public
    void add(SubscriptionEntity subscription);

    public
    void remove(long id);

    public
    SubscriptionWithMetadata get(long id);

    public
    SubscriptionWithMetadata get(String baseUrl, String topic);

    public
    SubscriptionWithMetadata getByConnectorToken(String connectorToken);

    public
    Object list(Continuation<? super List<SubscriptionWithMetadata>> continuation);
}
