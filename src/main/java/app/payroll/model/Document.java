package app.payroll.model;

/**
 * One expense document of a timesheet. documentId and fromServer stay null until set.
 */
public class Document {

    /** The server's Id of the document; null for one picked on the device. */
    private Integer documentId;

    public Integer getDocumentId() {
        return documentId;
    }

    public void setDocumentId(Integer documentId) {
        this.documentId = documentId;
    }

    /** The file name shown in the list. */
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The file's extension. */
    private String docExtension;

    public String getDocExtension() {
        return docExtension;
    }

    public void setDocExtension(String docExtension) {
        this.docExtension = docExtension;
    }

    /** The file's content, Base64-encoded. */
    private String docFile;

    public String getDocFile() {
        return docFile;
    }

    public void setDocFile(String docFile) {
        this.docFile = docFile;
    }

    /** The description sent with the file. */
    private String docDescription;

    public String getDocDescription() {
        return docDescription;
    }

    public void setDocDescription(String docDescription) {
        this.docDescription = docDescription;
    }

    /** 1 for a document that came from the server, 0 for one picked on the device. */
    private Integer fromServer;

    public Integer getFromServer() {
        return fromServer;
    }

    public void setFromServer(Integer fromServer) {
        this.fromServer = fromServer;
    }
}
