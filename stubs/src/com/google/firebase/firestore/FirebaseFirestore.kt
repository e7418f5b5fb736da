/*
 * Stand-in for Cloud Firestore (not served here). The app only creates an instance and hands it
 * to its presenters, which never use it.
 */
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {
    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance
    }
}
