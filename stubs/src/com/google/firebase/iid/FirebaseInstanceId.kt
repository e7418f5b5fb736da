/*
 * Stand-in for Firebase Instance ID (not served here): one instance id and one push token for the
 * life of the process.
 */
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class InstanceIdResult internal constructor(val id: String, val token: String)

class FirebaseInstanceId private constructor() {

    private val result = UUID.randomUUID().toString().let { InstanceIdResult(it, it + ":" + UUID.randomUUID().toString().replace("-", "")) }

    val instanceId: Task<InstanceIdResult>
        get() = Tasks.forResult(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
