/*
 * Stand-in for Firebase Storage (not served here): the members the app calls. Uploads really
 * store the bytes, in a folder under the system's temporary directory, and an object's download
 * URL is a file: URL that loads them.
 */
package com.google.firebase.storage

import android.content.Context
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import java.io.File

/**
 * Carries only a message, whereas the real StorageException also reports an error code, such as
 * object-not-found.
 */
class StorageException(message: String) : FirebaseException(message)

class StorageMetadata internal constructor(val contentType: String?) {
    class Builder {
        var contentType: String? = null
        fun build() = StorageMetadata(contentType)
    }
}

class UploadTask private constructor() {
    class TaskSnapshot internal constructor(val storage: StorageReference, val metadata: StorageMetadata?)
}

class StorageReference internal constructor(val path: String) {

    val name: String
        get() = path.substringAfterLast('/')

    private val file: File
        get() = File(FirebaseStorage.root, path)

    fun child(pathString: String): StorageReference =
        StorageReference((path.trimEnd('/') + "/" + pathString.trim('/')).trimStart('/'))

    /**
     * Reads the file and writes the copy on the calling thread, then returns a finished task,
     * while the real SDK uploads in the background.
     */
    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot> = try {
        val input = if (uri.scheme == "content") {
            // the running app's context, for content: URIs from a picker
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            app.contentResolver.openInputStream(uri)!!
        } else {
            File(uri.path!!).inputStream()
        }
        putBytes(input.use { it.readBytes() }, null)
    } catch (e: Exception) {
        Tasks.forException(StorageException("The file to upload could not be read: $uri"))
    }

    fun putBytes(bytes: ByteArray): Task<UploadTask.TaskSnapshot> = putBytes(bytes, null)

    fun putBytes(bytes: ByteArray, metadata: StorageMetadata?): Task<UploadTask.TaskSnapshot> {
        file.parentFile!!.mkdirs()
        file.writeBytes(bytes)
        return Tasks.forResult(UploadTask.TaskSnapshot(this, metadata))
    }

    val downloadUrl: Task<Uri>
        get() = if (file.isFile) Tasks.forResult(Uri.fromFile(file))
        else Tasks.forException(StorageException("Object does not exist at location."))
}

class FirebaseStorage private constructor() {

    val reference: StorageReference
        get() = StorageReference("")

    companion object {
        internal val root = File(System.getProperty("java.io.tmpdir"), "firebase-storage")
        private val instance = FirebaseStorage()

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}
