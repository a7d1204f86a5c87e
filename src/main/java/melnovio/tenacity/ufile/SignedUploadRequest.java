/*
 * Extends the base UFile request with the object key, MIME type and content MD5 of a signed
 * upload. It exposes each through a getter so a Signer can read them when building the signature.
 */
package melnovio.tenacity.ufile;

import melnovio.tenacity.payload.Payload;

import cn.ucloud.ufile.util.HttpMethod;

public class SignedUploadRequest extends BaseUfileRequest {
    public String bucketName;
    public String objectKey;
    public String fileKey;
    public String mimeType;
    public String contentMd5;

    public SignedUploadRequest(HttpMethod method, String objectPath, String bucket,
        String key, String mimeType, String contentMd5) {
        super(method, objectPath, bucket);
        // Bucket and key are each stored twice: bucketName repeats the base bucket, and objectKey
        // and fileKey both hold key, so their getters always return equal values.
        this.bucketName = bucket;
        this.objectKey = key;
        this.fileKey = key;
        this.mimeType = mimeType;
        this.contentMd5 = contentMd5;
    }

    public SignedUploadRequest withPayload(Payload payload) {
        return this;
    }

    public Payload getPayload() {
        return null;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getContentMd5() {
        return contentMd5;
    }

    public String getMimeType() {
        return mimeType;
    }


}
