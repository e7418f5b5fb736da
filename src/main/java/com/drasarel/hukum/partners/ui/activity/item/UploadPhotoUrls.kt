/*
 * Uploads the image files under the given storage reference by delegating to
 * FirebaseUtils.uploadPhotos, and returns the strings it yields unchanged.
 */
package com.drasarel.hukum.partners.ui.activity.item

import com.google.firebase.storage.StorageReference
import com.drasarel.hukum.partners.utils.FirebaseUtils

import java.io.File
import java.util.ArrayList

suspend fun EditProductActivity.uploadPhotoUrls(
    storageRefs: StorageReference,
    imageFilesList: ArrayList<File>
): ArrayList<String> {
    return FirebaseUtils.uploadPhotos(storageRefs, imageFilesList)
}
