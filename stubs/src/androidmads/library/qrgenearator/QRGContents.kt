/*
 * Stand-in for the QRGenerator library's content types (not on Maven Central): the type names that
 * QRGEncoder takes. The app only encodes plain text.
 */
package androidmads.library.qrgenearator

object QRGContents {
    object Type {
        const val TEXT = "TEXT_TYPE"
    }
}
