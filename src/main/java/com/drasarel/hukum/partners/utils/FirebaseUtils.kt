package com.drasarel.hukum.partners.utils

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.google.firebase.storage.ktx.storageMetadata
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID

object FirebaseUtils {

    // Upload several photos...
    suspend fun uploadPhotos(storageRef: StorageReference, photoFiles: ArrayList<File>): ArrayList<String>{

        // Initialize the list which will carry the downloadable uris of all of the uploaded photos...
        val listOfUploadedPhotoUris: ArrayList<String> = ArrayList()

        // Upload the photos asynchronously...
        val listOfDownloadableUris = withContext(Dispatchers.IO){
            // One upload runs per file, in parallel. awaitAll keeps the input order, so each
            // result lines up with its file. An empty list gives an empty result, and any failed
            // upload makes the whole call throw.
            photoFiles.indices.map { index: Int ->
                async(context = Dispatchers.IO){
                    // Upload photo to the firebase storage and get the downloadable uri...
                    uploadPhoto(storageRef, photoFiles[index])
                }
            }
        }.awaitAll()

        for (item in listOfDownloadableUris) listOfUploadedPhotoUris.add(item.toString())

        return listOfUploadedPhotoUris
    }

    // Upload a photo file...
    private suspend fun uploadPhoto(storageRef: StorageReference, photoFile: File): Uri {
        // Create New Photo Reference...
        // Upload Process may be a success or a failure...
        val imageId = UUID.randomUUID().toString()

        // Upload the photo...
        val taskSnapshot: UploadTask.TaskSnapshot = storageRef
            .child(imageId)
            .putFile(Uri.fromFile(photoFile))
            .await()

        // Return the downloadable uri...
        return taskSnapshot.storage.downloadUrl.await()
    }

    // Upload a thumbnail of the video as a JPEG photo...
    private suspend fun uploadPhoto(storageRef: StorageReference, videoPath: String): Uri {
        // Create New Photo Reference...
        // Upload Process may be a success or a failure...
        val imageId = UUID.randomUUID().toString()

        // This may return null when no frame can be read from the video.
        val bitmap = ThumbnailUtils.createVideoThumbnail(
            videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND
        )
        val baos = ByteArrayOutputStream()
        // When no thumbnail could be created, the uploaded data stays empty
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
        // Quality 100 is the highest JPEG setting, which also gives the largest payload.
        val data = baos.toByteArray()

        // Upload the photo...
        val metadata = storageMetadata {
            // Raw bytes carry no file name, so the content type is set here instead of being
            // inferred.
            contentType = "image/jpg"
        }
        // Each object gets a random UUID name with no extension, so repeated uploads don't
        // overwrite each other.
        val taskSnapshot: UploadTask.TaskSnapshot = storageRef
            .child(imageId)
            .putBytes(data,metadata)
            .await()

        // Return the downloadable uri...
        return taskSnapshot.storage.downloadUrl.await()
    }

    // Upload a video file...
    private suspend fun uploadVideo(storageRef: StorageReference, videoPath: String): Uri {
        // Create New Video Reference...
        // Upload Process may be a success or a failure...
        val videoId = UUID.randomUUID().toString()
        // The path is used as given. A missing file only fails at upload time.
        val file = File(videoPath)

        // Upload the video...
        val taskSnapshot: UploadTask.TaskSnapshot = storageRef
            .child(videoId)
            .putFile(Uri.fromFile(file))
            .await()

        // Return the downloadable uri...
        return taskSnapshot.storage.downloadUrl.await()
    }
}
