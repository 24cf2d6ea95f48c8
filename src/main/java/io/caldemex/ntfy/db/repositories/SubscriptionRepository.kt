/*
 * Reads subscription rows from SubscriptionDao, together with metadata such as counts and last
 * activity, and turns them into SubscriptionEntity objects with a connection state attached. That
 * state isn't stored in the database. It lives in the in-memory connectionStates map, which is
 * read directly or through connectionStatesLiveData. A subscription with no entry in the map gets
 * NOT_APPLICABLE. Adds and removals go straight to the DAO and leave the state map untouched.
 */
package io.caldemex.ntfy.db.repositories

import androidx.lifecycle.MutableLiveData
import io.caldemex.ntfy.db.dao.SubscriptionDao
import io.caldemex.ntfy.db.entities.SubscriptionEntity
import io.caldemex.ntfy.models.stranges_classes.ConnectionState
import io.caldemex.ntfy.models.stranges_classes.SubscriptionWithMetadata
import java.util.concurrent.ConcurrentHashMap

class SubscriptionRepository(
    private val subscriptionDao: SubscriptionDao,
) {

    // Connection states of subscriptions, keyed by subscription ID.
    private val connectionStates: ConcurrentHashMap<Long, ConnectionState> = ConcurrentHashMap()
    /**
     * Holds the very same map instance as connectionStates, not a copy, so getState reading
     * through it sees the current entries.
     */
    private val connectionStatesLiveData: MutableLiveData<ConcurrentHashMap<Long, ConnectionState>> = MutableLiveData(connectionStates)



    suspend fun getSubscriptions(): List<SubscriptionEntity> {
        return subscriptionDao.list().toSubscriptionList()
    }

    fun getSubscription(id: Long): SubscriptionEntity? {
        return subscriptionDao.get(id).toSubscription()
    }

    fun getSubscription(baseUrl: String, topic: String): SubscriptionEntity? {
        return subscriptionDao.get(baseUrl, topic).toSubscription()
    }

    fun getSubscriptionByConnectorToken(connectorToken: String): SubscriptionEntity? {
        return subscriptionDao.getByConnectorToken(connectorToken).toSubscription()
    }

    fun addSubscription(subscription: SubscriptionEntity) {
        subscriptionDao.add(subscription)
    }

    fun removeSubscription(id: Long) {
        subscriptionDao.remove(id)
    }

    /**
     * Copies every field one to one; only state comes from connectionStates. For example, a
     * subscription with id 7 that has no map entry gets NOT_APPLICABLE.
     */
    private fun List<SubscriptionWithMetadata>.toSubscriptionList(): List<SubscriptionEntity> =
        map { s ->
            SubscriptionEntity(
                id = s.id,
                baseUrl = s.baseUrl,
                topic = s.topic,
                instant = s.instant,
                dedicatedChannels = s.dedicatedChannels,
                mutedUntil = s.mutedUntil,
                minPriority = s.minPriority,
                autoDelete = s.autoDelete,
                insistent = s.insistent,
                lastNotificationId = s.lastNotificationId,
                icon = s.icon,
                upAppId = s.upAppId,
                upConnectorToken = s.upConnectorToken,
                displayName = s.displayName,
                totalCount = s.totalCount,
                newCount = s.newCount,
                lastActive = s.lastActive,
                state = connectionStates[s.id] ?: ConnectionState.NOT_APPLICABLE
            )
        }

    /**
     * The nullable receiver lets the single-row DAO lookups pass their possibly null result
     * straight in, so a missing row yields null instead of an entity.
     */
    private fun SubscriptionWithMetadata?.toSubscription(): SubscriptionEntity? {
        if (this == null) {
            return null
        }
        return SubscriptionEntity(
            id = id,
            baseUrl =  baseUrl,
            topic =  topic,
            instant =  instant,
            dedicatedChannels = dedicatedChannels,
            mutedUntil =  mutedUntil,
            minPriority =  minPriority,
            autoDelete =  autoDelete,
            insistent =  insistent,
            lastNotificationId = lastNotificationId,
            icon =  icon,
            upAppId = upAppId,
            upConnectorToken =  upConnectorToken,
            displayName =  displayName,
            totalCount =  totalCount,
            newCount = newCount,
            lastActive = lastActive,
            state = getState(id) ?: ConnectionState.NOT_APPLICABLE
        )
    }

    private fun getState(id: Long): ConnectionState? {
        // If the LiveData holds no value, this returns null, and the caller turns that into
        // NOT_APPLICABLE. Otherwise an id missing from the map already yields NOT_APPLICABLE here.
        return connectionStatesLiveData.value?.let { it[id] ?: ConnectionState.NOT_APPLICABLE }
    }
}
