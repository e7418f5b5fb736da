/*
 * Stand-in for the nguyenhoanglam ImagePicker library's picked image (the library is not served on
 * Maven Central): the content Uri the system picker gave back, and the path of a local copy of it.
 */
package com.nguyenhoanglam.imagepicker.model

import android.net.Uri

class Image(val uri: Uri, val path: String)
