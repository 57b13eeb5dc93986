// Stand-in for Compose's pointer-input scope that the text field's gesture handlers run in.
package androidx.compose.ui.input.pointer

class a0
