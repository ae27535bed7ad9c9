/*
 * Holds either JSON text for a vCard upload, or a file path and MIME type for a multipart upload.
 * Only file and contentType feed getMultiPartTypedOutput.
 */
package za.co.immedia.alchemy.models.chat;

import java.io.File;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;

/** A chat attachment to upload: a vCard as JSON text, or a local file. */
public class ChatAttachmentRequest {

    public String jsonString;
    public String jsonMimeType;
    public String contentType;
    public String file;

    /** The file as the multipart part "file". */
    public MultipartTypedOutput getMultiPartTypedOutput() {
        MultipartTypedOutput output = new MultipartTypedOutput();
        // file must be set before this call, since new File(null) throws.
        output.addPart("file", new TypedFile(contentType, new File(file)));
        return output;
    }
}
