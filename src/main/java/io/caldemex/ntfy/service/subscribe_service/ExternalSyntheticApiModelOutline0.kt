/*
 * Declares an abstract class with no members, so it holds no state.
 */
package io.caldemex.ntfy.service.subscribe_service

abstract class ExternalSyntheticApiModelOutline0 {
}
