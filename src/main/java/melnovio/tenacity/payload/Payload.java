package melnovio.tenacity.payload;

/**
 * Body of a signed upload request; SignedUploadRequest keeps none.
 */
public interface Payload {
}
