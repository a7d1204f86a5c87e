package melnovio.tenacity.tas.content.user

internal class AtvUserEditPickImageAction(
  private val edit: AtvUserEdit,
) : () -> Unit {
  override fun invoke() {
    // The argument is a MIME wildcard that matches every image subtype.
    edit.pickMediaLauncher.launch("image/*")
  }
}
