/*
 * Suspends while FirebaseUtils.uploadPhotos uploads the files under the given storage reference,
 * and returns its list of strings unchanged.
 */
package com.drasarel.hukum.partners.ui.activity.item

import com.google.firebase.storage.StorageReference
import com.drasarel.hukum.partners.utils.FirebaseUtils

import java.io.File

internal suspend fun uploadImageUrls(
    storageRefs: StorageReference,
    imageFilesList: ArrayList<File>
): ArrayList<String> {
    return FirebaseUtils.uploadPhotos(
        storageRefs,
        imageFilesList
    )
}
