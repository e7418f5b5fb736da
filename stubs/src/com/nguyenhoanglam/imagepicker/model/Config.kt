/*
 * Stand-in for the nguyenhoanglam ImagePicker library's settings (not served on Maven Central):
 * the directory names the app passes.
 */
package com.nguyenhoanglam.imagepicker.model

object Config {
    const val ROOT_DIR_DCIM = "DCIM"
}
