package io.caldemex.ntfy.firebase

class FirebaseMessenger {

    // No-op in this build
    fun subscribe(topic: String) {
    }
}
