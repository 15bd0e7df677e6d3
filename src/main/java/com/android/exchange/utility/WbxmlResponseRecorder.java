/*
 * Records each HTTP exchange that passes through this OkHttp interceptor. intercept forwards the
 * request and reads the whole response body, gunzipping it when it is marked gzip. It returns a
 * copy of the response with a rebuilt body and writes the request summary, the response body and
 * the response headers to files. responseFilesFor picks the file names from the Cmd query
 * parameter plus values that the nested Parser subclasses read from the WBXML request body, and
 * logFile appends each name to an order file. All files go under the app's external files
 * directory, or under a subfolder set through the static setRecordTo, which every instance shares.
 */
package com.android.exchange.utility;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.internet.MimeBodyPart;
import com.android.emailcommon.internet.MimeHeader;
import com.android.emailcommon.internet.MimeMessage;
import com.android.emailcommon.internet.MimeMultipart;
import com.android.emailcommon.mail.Body;
import com.android.emailcommon.mail.MessagingException;
import com.android.exchange.adapter.Parser;
import com.elrero.androidcommon.di.CommonComponent;
import com.elrero.androidcommon.di.Holder;
import com.elrero.androidcommon.utils.IOUtils;
import com.elrero.logger.Logger;
import com.elrero.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each instance is bound to one account id, which intercept puts into every recorded file name
 * because it passes true to responseFilesFor.
 */
public class WbxmlResponseRecorder implements Interceptor {

  private static final Logger L = Logger.create(WbxmlResponseRecorder.class);

  public static final String REQUESTS_ORDER_FILE = "requests_order.txt";
  public static final String FOLDER_SYNC_COMMAND = "FolderSync";
  private static final String SEND_MAIL_COMMAND = "SendMail";
  public static final String SEND_MAIL_NAME = "SendMail-POST-request.wbxml";
  private static final String SMART_FORWARD_COMMAND = "SmartForward";
  private static final String SMART_REPLY_COMMAND = "SmartReply";
  public static final String SMART_REPLY_NAME = "SmartReply-POST-request.wbxml";
  public static final String SYNC_COMMAND = "Sync";
  public static final String SETTINGS_COMMAND = "Settings";

  private static final String DATE_FIELD = "Date";
  private static final String MESSAGE_ID_FIELD = "Message-ID";

  private long mAccountId;
  /**
   * Subfolder name relative to the external files dir; empty means files go directly into that
   * dir. It is static, so setRecordTo affects all recorders and all later calls of
   * responseFilesFor.
   */
  private static String sRecordToPath = "";

  public WbxmlResponseRecorder(long accountId) {
    mAccountId = accountId;
  }

  /**
   * A missing Content-Encoding header becomes "UTF-8", which fails the later "gzip" check, so the
   * body stream is read as-is. The result is never null, so intercept can call equals on it.
   */
  private static String processContentEncoding(String contentEncoding) {
    return contentEncoding == null ? "UTF-8" : contentEncoding;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Response response = chain.proceed(request);
    ResponseBody responseBody = response.body();
    String contentEncoding = processContentEncoding(response.header("Content-Encoding"));
    byte[] body = new byte[0];
    Response.Builder responseBuilder = response.newBuilder();
    // The original body can be read only once, so it is buffered into body, closed by
    // try-with-resources and replaced with an in-memory copy that keeps the same content type.
    if (responseBody != null) {
      // Processing gzip response.
      try (ResponseBody originalBody = responseBody;
           InputStream bodyStream = contentEncoding.equals("gzip") ? new GZIPInputStream(originalBody.byteStream()) : originalBody.byteStream()) {
        // Read the whole body so it can be both recorded and passed on.
        body = IOUtils.toByteArray(bodyStream);
      }
      responseBuilder.body(ResponseBody.create(responseBody.contentType(), body));

      // The passed-on body is already decoded, so the encoding header no longer applies.
      responseBuilder.removeHeader("Content-Encoding");
    } else {
      // With no body, the returned response has none, and body stays empty, so an empty body file
      // is still written below.
      responseBuilder.body(null);
    }

    // For a Sync request with CollectionId 5 and SyncKey 3 on account 7 this yields
    // Sync-POST-5-7-3-request.wbxml, Sync-POST-5-7-3.wbxml and Sync-POST-5-7-3-headers.txt.
    ResponseFiles responseFiles = responseFilesFor(request, mAccountId, true);
    L.d("files: " + responseFiles);
    // Only SendMail, SmartForward and SmartReply produce a request summary, so other commands get
    // no request file.
    if (responseFiles.requestBody != null) {
      try (OutputStream requestFileStream = new FileOutputStream(responseFiles.requestFile)) {
        IOUtils.write(responseFiles.requestBody, requestFileStream);
      }
    }
    // An IOException from any of these writes propagates out of intercept instead of the response
    // being returned.
    try (OutputStream bodyFileStream = new FileOutputStream(responseFiles.bodyFile)) {
      IOUtils.write(body, bodyFileStream);
    }
    // The headers come from the original response, so the recorded headers still include
    // Content-Encoding even though the returned copy drops it.
    try (OutputStream headersFileStream = new FileOutputStream(responseFiles.headersFile)) {
      IOUtils.write(response.headers().toString(), headersFileStream);
    }
    return responseBuilder.build();
  }

  /**
   * Holds the request summary, which is null unless the command is SendMail, SmartForward or
   * SmartReply, and the three target files for one request. The files are only paths and are not
   * created here.
   */
  public static class ResponseFiles {

    public final String requestBody;
    public final File requestFile;
    public final File bodyFile;
    public final File headersFile;

    ResponseFiles(String requestBody, File requestFile, File bodyFile, File headersFile) {
      this.requestBody = requestBody;
      this.requestFile = requestFile;
      this.bodyFile = bodyFile;
      this.headersFile = headersFile;
    }

    @Override
    public String toString() {
      return "ResponseFiles{" +
          "requestBody='" + requestBody + '\'' +
          ", requestFile=" + requestFile +
          ", bodyFile=" + bodyFile +
          ", headersFile=" + headersFile +
          '}';
    }
  }

  /**
   * Builds the name as Cmd-METHOD plus a per-command suffix, logs it to the order file and returns
   * files under getRecordToPath. A parse IOException becomes a RuntimeException. isSpam decides
   * whether the account id joins the name, except for FolderSync, which always includes it.
   */
  public static ResponseFiles responseFilesFor(Request request, long accountId, boolean isSpam) {
    Context context = Holder.get(CommonComponent.class).application();
    String command = request.url().queryParameter("Cmd");
    String filesName = command + "-" + request.method();
    String requestBody = null;
    // A request without a Cmd query parameter throws NullPointerException here, before any file is
    // named.
    switch (Objects.requireNonNull(command)) {
      case SMART_FORWARD_COMMAND:
        // 1350: SmartForward element
        SendMailRequestParser smartForwardRequestParser = getParser(1350, request);
        requestBody = smartForwardRequestParser.mBuilder.toString();
        // Without isSpam the name has no per-request part, so every SmartForward with the same
        // method maps to the same files and each new one overwrites the last.
        if (isSpam) {
          filesName += "-" + accountId;
        }
        break;
      case SMART_REPLY_COMMAND:
        // 1351: SmartReply element
        SendMailRequestParser smartReplyRequestParser = getParser(1351, request);
        requestBody = smartReplyRequestParser.mBuilder.toString();
        if (isSpam) {
          filesName += "-" + accountId;
        }
        break;
      case SEND_MAIL_COMMAND:
        // 1349: SendMail element
        SendMailRequestParser sendMailRequestParser = getParser(1349, request);
        requestBody = sendMailRequestParser.mBuilder.toString();
        // With isSpam false, a SendMail POST is named SendMail-POST and its request file is
        // SendMail-POST-request.wbxml, which equals SEND_MAIL_NAME; SMART_REPLY_NAME matches
        // SmartReply in the same way.
        if (isSpam) {
          filesName += "-" + accountId;
        }
        break;
      case SYNC_COMMAND:
        SyncRequestParser syncRequestParser;
        try (ByteArrayInputStream bodyStream = Utils.bodyToStream(request)) {
          syncRequestParser = new SyncRequestParser(bodyStream);
          syncRequestParser.parse();
        } catch (IOException e) {
          throw new RuntimeException("Failed to parse request");
        }
        // Only the last CollectionId and SyncKey seen are kept. If either one is absent, the name
        // contains the text null, e.g. Sync-POST-null-7-null.
        if (isSpam) {
          filesName += "-" + syncRequestParser.mServerId + "-" + accountId + "-" + syncRequestParser.mSyncKey;
        } else {
          filesName += "-" + syncRequestParser.mServerId + "-" + syncRequestParser.mSyncKey;
        }
        break;
      case FOLDER_SYNC_COMMAND:
        FolderSyncRequestParser folderSyncRequestParser;
        try (ByteArrayInputStream bodyStream = Utils.bodyToStream(request)) {
          folderSyncRequestParser = new FolderSyncRequestParser(bodyStream);
          folderSyncRequestParser.parse();
        } catch (IOException e) {
          throw new RuntimeException("Failed to parse request");
        }
        // The account id is added whatever isSpam is, e.g. FolderSync-POST-7-0 for account 7 and
        // SyncKey 0.
        filesName += "-" + accountId + "-" + folderSyncRequestParser.mSyncKey;
        break;
      default:
        // Other commands are told apart by a SHA-1 hash of the request body text, so identical
        // bodies for the same command and method share files.
        String bodyHash = Utils.sha1Hash(Utils.bodyToString(request));
        if (isSpam) {
          filesName += "-" + accountId + "-" + bodyHash;
        } else {
          filesName += "-" + bodyHash;
        }
        break;
    }
    // logFile also goes through getRecordToPath, so the record subfolder is created here if
    // needed.
    logFile(context, filesName);
    File requestFile = new File(getRecordToPath(context), filesName + "-request.wbxml");
    File bodyFile = new File(getRecordToPath(context), filesName + ".wbxml");
    File headersFile = new File(getRecordToPath(context), filesName + "-headers.txt");
    return new ResponseFiles(requestBody, requestFile, bodyFile, headersFile);
  }

  /**
   * Parses a request whose outer element is bodyRootTag and returns the parser holding the
   * flattened message text; read failures become a RuntimeException.
   */
  private static SendMailRequestParser getParser(int bodyRootTag, Request request) {
    SendMailRequestParser sendMailRequestParser;
    try (ByteArrayInputStream bodyStream = Utils.bodyToStream(request)) {
      sendMailRequestParser = new SendMailRequestParser(bodyRootTag, bodyStream);
      sendMailRequestParser.parse();
    } catch (IOException e) {
      throw new RuntimeException("Failed to parse request");
    }
    return sendMailRequestParser;
  }

  // In the parsers below, nextTag() returns 3 at the end of the current element and 1 at the end of the document.

  public static class SyncRequestParser extends Parser {

    /**
     * Set by parseCollection. Each Collection overwrites them, so after parse they hold the last
     * values, or stay null if the elements never appear.
     */
    private String mSyncKey;
    private String mServerId;

    SyncRequestParser(InputStream in) throws IOException {
      super(in);
    }

    /**
     * Descends only into Collections; every other child of Sync is passed over with skipTag.
     */
    private void parseSync() throws IOException {
      // 5: Sync, 28: Collections
      while (nextTag(5) != 3) {
        if (tag == 28) {
          parseCollections();
        } else {
          skipTag();
        }
      }
    }

    private void parseCollections() throws IOException {
      // 15: Collection
      while (nextTag(28) != 3) {
        if (tag == 15) {
          parseCollection();
        } else {
          skipTag();
        }
      }
    }

    /**
     * Reads the key fields of one Collection; other children, including any nested data, are
     * skipped.
     */
    private void parseCollection() throws IOException {
      // 11: SyncKey, 18: CollectionId
      while (nextTag(15) != 3) {
        if (tag == 11) {
          mSyncKey = getValue();
        } else if (tag == 18) {
          mServerId = getValue();
        } else {
          skipTag();
        }
      }
    }

    @Override
    public boolean parse() throws IOException {
      // Scans top-level elements until the document ends and hands each Sync element to parseSync.
      // It always returns false, since only the captured fields are used.
      while (nextTag(0) != 1) {
        if (tag == 5) {
          parseSync();
        } else {
          skipTag();
        }
      }
      return false;
    }
  }


  public static class FolderSyncRequestParser extends Parser {

    /**
     * Last SyncKey found directly inside FolderSync, or null if there is none.
     */
    private String mSyncKey;

    FolderSyncRequestParser(InputStream in) throws IOException {
      super(in);
    }

    private void parseFolderSync() throws IOException {
      // 470: FolderSync, 466: SyncKey
      while (nextTag(470) != 3) {
        if (tag == 466) {
          mSyncKey = getValue();
        } else {
          skipTag();
        }
      }
    }

    @Override
    public boolean parse() throws IOException {
      while (nextTag(0) != 1) {
        if (tag == 470) {
          parseFolderSync();
        } else {
          skipTag();
        }
      }
      return false;
    }
  }

  /**
   * Turns the MIME message inside a SendMail, SmartForward or SmartReply request into one string
   * of header names, header values and body text, which responseFilesFor stores as the request
   * summary.
   */
  public static class SendMailRequestParser extends Parser {

    private final int mTag;
    /**
     * Accumulates text across every Mime element found, in document order.
     */
    private final StringBuilder mBuilder = new StringBuilder();

    SendMailRequestParser(int tag, InputStream in) throws IOException {
      super(in);
      mTag = tag;
    }

    private void parseSendMail() throws IOException {
      while (nextTag(mTag) != 3) {
        // 1360: Mime element
        if (tag == 1360) {
          // The raw element bytes are parsed as a complete MIME message. A MessagingException is
          // only logged, so the text gathered so far is kept and the loop goes on.
          byte[] bytes = getValueBytes();
          try (ByteArrayInputStream emailInputStream = new ByteArrayInputStream(bytes)) {
            MimeMessage message = new MimeMessage(emailInputStream);
            for (MimeHeader.Field field : message.getMimeHeaders().getHeaderFields()) {
              String fieldName = field.getName();
              mBuilder.append(fieldName);
              // Date and Message-ID keep only their names, so two sends that differ only in those
              // values produce the same text.
              if (!DATE_FIELD.equals(fieldName) && !MESSAGE_ID_FIELD.equals(fieldName)) {
                mBuilder.append(field.getValue());
              }
            }
            Body body = message.getBody();
            if (body instanceof MimeMultipart) {
              appendMimeMultipart((MimeMultipart) body);
            } else {
              appendBody(body);
            }
          } catch (MessagingException e) {
            L.e("Failed to parse mime message", e);
          }
        } else {
          skipTag();
        }
      }
    }

    /**
     * Appends the text of each leaf part depth-first, recursing into nested multiparts, then
     * strips this multipart's content type string. A part that is not a MimeBodyPart throws
     * ClassCastException at the cast.
     */
    private void appendMimeMultipart(MimeMultipart multipart)
        throws IOException, MessagingException {
      for (int i = 0; i < multipart.getCount(); i++) {
        MimeBodyPart bodyPart = (MimeBodyPart) multipart.getBodyPart(i);
        Body body = bodyPart.getBody();
        if (body instanceof MimeMultipart) {
          appendMimeMultipart((MimeMultipart) body);
        } else {
          appendBody(body);
        }
      }
      // Only the first occurrence is removed, and nothing changes if the string is absent. Nested
      // multiparts run this after their own children, so inner types are removed before outer
      // ones.
      String contentType = multipart.getContentType();
      int contentTypeIndex = mBuilder.indexOf(contentType);
      if (contentTypeIndex >= 0) {
        mBuilder.replace(contentTypeIndex, contentTypeIndex + contentType.length(), "");
      }
    }

    /**
     * Appends the whole body stream as text and closes the stream.
     */
    private void appendBody(Body body) throws IOException, MessagingException {
      try (InputStream is = body.getInputStream()) {
        mBuilder.append(IOUtils.toString(is));
      }
    }

    @Override
    public boolean parse() throws IOException {
      while (nextTag(0) != 1) {
        if (tag == mTag) {
          parseSendMail();
        } else {
          skipTag();
        }
      }
      return false;
    }
  }

  /**
   * With no subfolder set, returns the external files dir, or / when that dir is unavailable;
   * otherwise returns the subfolder, creating it on first use.
   */
  private static String getRecordToPath(Context context) {
    File appDirectory = context.getExternalFilesDir(null);
    if (TextUtils.isEmpty(sRecordToPath)) {
      return appDirectory != null ? appDirectory.getPath() : "/";
    } else {
      File dataDir = new File(appDirectory, sRecordToPath);
      if (!dataDir.exists()) {
        dataDir.mkdirs();
      }
      return dataDir.getPath();
    }
  }

  /**
   * synchronized so concurrent requests do not interleave the read-append-rewrite of the order
   * file. The whole file is read, the new name is appended and the full list is written back, so
   * names appear in call order.
   */
  private static synchronized void logFile(Context context, String fileName) {
    L.d("Created " + fileName);
    File appDirectory = new File(getRecordToPath(context), REQUESTS_ORDER_FILE);
    if (!appDirectory.exists()) {
      try {
        appDirectory.createNewFile();
      } catch (IOException e) {
        L.e("Failed to create file", e);
      }
    }

    List<String> lines = new ArrayList<>();
    try (InputStream fileStream = new FileInputStream(appDirectory)) {
      lines = IOUtils.readLines(fileStream);
      lines.add(fileName);
    } catch (IOException e) {
      L.e("Failed to read file", e);
    }

    try (OutputStream outputStream = new FileOutputStream(appDirectory)) {
      IOUtils.writeLines(lines, null, outputStream);
    } catch (IOException e) {
      L.e("Failed to write file", e);
    }
  }

  /**
   * Sets the subfolder for all later recordings; an empty string goes back to the external files
   * dir itself.
   */
  public static void setRecordTo(String recordTo) {
    sRecordToPath = recordTo;
  }
}
