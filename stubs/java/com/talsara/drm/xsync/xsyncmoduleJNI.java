/*
 * Stand-in for the vendor's native DRM library (libmaoma_server, the JNI class of the SWIG module
 * xsyncmodule), not the real engine. Plain Java in place of the natives: each native object is a
 * small Java state object kept under a handle (a long id, never 0) that the proxies hold as
 * swigCPtr. The server starts, stops and reports its state; sessions and files open local paths
 * and tell a DCF container from a plain file. It decrypts nothing, serves nothing over HTTP and
 * holds no keys, so it installs no rights object: a DCF always reports LICENSE_NO and has no URL
 * to play, while a plain file reports LICENSE_IS_NOT_DRM_FILE and plays from its file:// URL.
 * A DCF's licence data gives its Rights-Issuer header as LAURL, its content URI as CID, its
 * Content-Name as Title, and as UID and DeviceKey those the server was given (SetUserID,
 * SetDeviceKey).
 *
 * DCF container read here (the OMA DRM 1.0 content format layout, one content object):
 *   byte     version, 1
 *   byte     length of the content type; byte length of the content URI
 *   bytes    content type (e.g. "audio/mpeg"); content URI, the CID (e.g. "cid:song-12@songstore")
 *   uintvar  length of the headers; uintvar length of the data (7 bits a byte, most significant
 *            first, the top bit set on every byte but the last)
 *   bytes    headers: lines "Name:value" each ending in CRLF, names in any case. The first header
 *            shares a text line with the bytes before it, so it is one nobody reads as text
 *            (Encryption-Method:AES128CBC). Then
 *              Rights-Issuer:<LAURL>   e.g. http://drm.songstore.example:8200/drm/ri/roap.jsp?userId=42&cid=12
 *              Content-Name:<title>, contentAlbum:<album>, contentPlayingTime:<seconds>,
 *              contentArtist:<artist>   (the app's ScanSDCard reads these lines as text: userId must
 *                                        be the LAURL's first query parameter; values hold no ':')
 *   bytes    data: the protected audio
 * Any other file (an MP3, say) is a plain file.
 */
package com.talsara.drm.xsync;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class xsyncmoduleJNI {

  // ---- handles --------------------------------------------------------------------------------

  private static final Map<Long, Object> handles = new HashMap<Long, Object>();
  private static long nextHandle = 1;

  private static synchronized long put(Object state) {
    long h = nextHandle++;
    handles.put(h, state);
    return h;
  }

  private static synchronized Object get(long h) {
    return handles.get(h);
  }

  private static synchronized void replace(long h, Object state) {
    if (handles.containsKey(h))
      handles.put(h, state);
  }

  private static synchronized void free(long h) {
    handles.remove(h);
  }

  // ---- state ----------------------------------------------------------------------------------

  private static final int LICENSE_NO = 0, LICENSE_EXPIRED = 1, LICENSE_UNLIMITED = 2, LICENSE_TERM = 3,
      LICENSE_INVALID_VERSION = 4, LICENSE_INVALID_DOMAIN = 5, LICENSE_INVALID_UID = 6,
      LICENSE_INVALID_DEVICE_KEY = 7, LICENSE_INVALID_TERM = 8, LICENSE_ROLLBACK = 9,
      LICENSE_IS_NOT_DRM_FILE = 10, LICENSE_INVALID = 11;
  private static final long INVALID_REQUEST_ID = -1;

  private static final class Server {
    String contentsDir, dbDir, timeServer, userId = "", deviceKey = "";
    final Map<String, String> mimeTypes = new HashMap<String, String>();
    boolean running;
    ErrorCode lastError = ErrorCode.E_DRM_OK;
  }

  /** A local file as read at open: a DCF with its head, or a plain file. */
  private static final class Content {
    String path, contentType = "", contentUri = "";
    long length, dataLength;
    boolean dcf;
    final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    String header(String name) {
      String v = headers.get(name);
      return v == null ? "" : v;
    }
  }

  private static final class Session {
    Server server;
    DRMServer jserver;
    String sourceUrl;
    Content content;
    long callback;
    boolean opened = true;
  }

  private static final class OpenedFile {
    Server server;
    Content content;
    long position;
    boolean closed;
  }

  private static final class License {
    int type = LICENSE_NO, count;
    boolean readable, encrypted;
    String lid = "", startDate = "", endDate = "", creation = "", lastModified = "", title = "",
        artistUrl = "", publisher = "", description = "", release = "", version = "", domain = "",
        cid = "", laurl = "", uid = "", deviceKey = "";
  }

  private static final class Result {
    String result = "", description = "";
  }

  /** The native half of a director class: the Java object its virtual methods go up to. */
  private static final class Director {
    Object self;
  }

  private static Server server(long h) { return (Server) get(h); }
  private static Session session(long h) { return (Session) get(h); }
  private static OpenedFile file(long h) { return (OpenedFile) get(h); }
  private static License license(long h) { return (License) get(h); }
  private static Result result(long h) { return (Result) get(h); }
  private static int[] ints(long h) { return (int[]) get(h); }

  private static final long invalidTime = put(new int[6]);

  // ---- reading local content ------------------------------------------------------------------

  /** A location names local content when it is a file:// URL or an absolute path. */
  private static boolean isLocation(String location) {
    return location != null && (location.startsWith("/") || location.indexOf("://") > 0);
  }

  /** Null when the file is missing; otherwise a DCF when its head reads as one, else plain. */
  private static Content readContent(String path) {
    File f = new File(path.startsWith("file://") ? path.substring(7) : path);
    if (!f.isFile())
      return null;
    Content c = new Content();
    c.path = f.getAbsolutePath();
    c.length = f.length();
    try {
      DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
      try {
        c.dcf = readDcfHead(in, c);
      } finally {
        in.close();
      }
    } catch (IOException e) {
      c.dcf = false;
    }
    if (!c.dcf)
      c.headers.clear();
    return c;
  }

  private static boolean readDcfHead(DataInputStream in, Content c) throws IOException {
    if (in.readUnsignedByte() != 1)
      return false;
    byte[] type = new byte[in.readUnsignedByte()];
    byte[] uri = new byte[in.readUnsignedByte()];
    in.readFully(type);
    in.readFully(uri);
    long[] used = { 3 + type.length + uri.length };
    long headersLength = uintvar(in, used), dataLength = uintvar(in, used);
    if (headersLength < 0 || dataLength < 0 || used[0] + headersLength + dataLength > c.length)
      return false;
    byte[] headers = new byte[(int) headersLength];
    in.readFully(headers);
    for (String line : new String(headers, "UTF-8").split("\r?\n")) {
      int colon = line.indexOf(':');
      if (colon > 0)
        c.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
      else if (line.length() > 0)
        return false;
    }
    c.contentType = new String(type, "UTF-8");
    c.contentUri = new String(uri, "UTF-8");
    c.dataLength = dataLength;
    return true;
  }

  private static long uintvar(DataInputStream in, long[] used) throws IOException {
    long v = 0;
    for (int i = 0; i < 5; i++) {
      int b = in.readUnsignedByte();
      used[0]++;
      v = (v << 7) | (b & 0x7f);
      if ((b & 0x80) == 0)
        return v;
    }
    return -1;
  }

  /** Records the error; 0 is the null handle. */
  private static long fail(Server s, ErrorCode e) {
    s.lastError = e;
    return 0;
  }

  private static boolean failed(Server s, ErrorCode e) {
    s.lastError = e;
    return false;
  }

  /** What the engine knows of a content's licence: none is ever installed here. */
  private static int fillLicense(Server s, Content c, long data) {
    if (get(data) == null)
      return ErrorCode.E_DRM_INVALID_ARG.swigValue();
    License l = new License();
    if (c.dcf) {
      l.type = LICENSE_NO;
      l.encrypted = true;
      l.title = c.header("Content-Name");
      l.cid = c.contentUri;
      l.laurl = c.header("Rights-Issuer");
      l.uid = s.userId;
      l.deviceKey = s.deviceKey;
    } else {
      l.type = LICENSE_IS_NOT_DRM_FILE;
      l.readable = true;
    }
    replace(data, l);
    return ErrorCode.E_DRM_OK.swigValue();
  }

  /** A rights object is never accepted: this stand-in holds no keys to install one with. */
  private static int refuseInstall(Server s, long result) {
    ErrorCode e = ErrorCode.E_DRM_SESSION_LICENSE_INSTALL_FAILED;
    Result r = result(result);
    if (r != null) {
      r.result = e.name();
      r.description = "rights object not installed";
    }
    s.lastError = e;
    return e.swigValue();
  }

  private static DRMSessionCallBack director(long callback) {
    Director d = (Director) get(callback);
    return d == null ? null : (DRMSessionCallBack) d.self;
  }

  // ---- constants --------------------------------------------------------------------------------

  public final static int NULL_get() { return 0; }
  public final static boolean TRUE_get() { return true; }
  public final static int FALSE_get() { return 0; }

  public final static int LICENSE_NO_get() { return LICENSE_NO; }
  public final static int LICENSE_EXPIRED_get() { return LICENSE_EXPIRED; }
  public final static int LICENSE_UNLIMITED_get() { return LICENSE_UNLIMITED; }
  public final static int LICENSE_TERM_get() { return LICENSE_TERM; }
  public final static int LICENSE_INVALID_VERSION_get() { return LICENSE_INVALID_VERSION; }
  public final static int LICENSE_INVALID_DOMAIN_get() { return LICENSE_INVALID_DOMAIN; }
  public final static int LICENSE_INVALID_UID_get() { return LICENSE_INVALID_UID; }
  public final static int LICENSE_INVALID_DEVICE_KEY_get() { return LICENSE_INVALID_DEVICE_KEY; }
  public final static int LICENSE_INVALID_TERM_get() { return LICENSE_INVALID_TERM; }
  public final static int LICENSE_ROLLBACK_get() { return LICENSE_ROLLBACK; }
  public final static int LICENSE_IS_NOT_DRM_FILE_get() { return LICENSE_IS_NOT_DRM_FILE; }
  public final static int LICENSE_INVALID_get() { return LICENSE_INVALID; }

  // ---- xsyncmodule ------------------------------------------------------------------------------

  public final static long new_intp() { return put(new int[1]); }
  public final static long copy_intp(int value) { return put(new int[] { value }); }
  public final static void delete_intp(long jarg1) { free(jarg1); }
  public final static void intp_assign(long jarg1, int value) { ints(jarg1)[0] = value; }
  public final static int intp_value(long jarg1) { return ints(jarg1)[0]; }

  public final static void InvalidTime_set(long jarg1, Time jarg1_) {
    System.arraycopy(ints(jarg1), 0, ints(invalidTime), 0, 6);
  }
  public final static long InvalidTime_get() { return invalidTime; }

  /** No domain is registered with this engine. */
  public final static boolean CheckValidDomain(String domain) { return false; }

  public final static long InvalidRequestID_get() { return INVALID_REQUEST_ID; }

  // ---- Time: year, month, day, hour, minute, sec --------------------------------------------------

  public final static long new_Time() { return put(new int[6]); }
  public final static void delete_Time(long jarg1) { free(jarg1); }
  public final static void Time_year_set(long jarg1, Time jarg1_, int v) { ints(jarg1)[0] = v; }
  public final static int Time_year_get(long jarg1, Time jarg1_) { return ints(jarg1)[0]; }
  public final static void Time_month_set(long jarg1, Time jarg1_, int v) { ints(jarg1)[1] = v; }
  public final static int Time_month_get(long jarg1, Time jarg1_) { return ints(jarg1)[1]; }
  public final static void Time_day_set(long jarg1, Time jarg1_, int v) { ints(jarg1)[2] = v; }
  public final static int Time_day_get(long jarg1, Time jarg1_) { return ints(jarg1)[2]; }
  public final static void Time_hour_set(long jarg1, Time jarg1_, int v) { ints(jarg1)[3] = v; }
  public final static int Time_hour_get(long jarg1, Time jarg1_) { return ints(jarg1)[3]; }
  public final static void Time_minute_set(long jarg1, Time jarg1_, int v) { ints(jarg1)[4] = v; }
  public final static int Time_minute_get(long jarg1, Time jarg1_) { return ints(jarg1)[4]; }
  public final static void Time_sec_set(long jarg1, Time jarg1_, int v) { ints(jarg1)[5] = v; }
  public final static int Time_sec_get(long jarg1, Time jarg1_) { return ints(jarg1)[5]; }

  // ---- LicenseData, LicenseResult ---------------------------------------------------------------

  public final static long new_LicenseData() { return put(new License()); }
  public final static void delete_LicenseData(long jarg1) { free(jarg1); }
  public final static int LicenseData_LicenseType_get(long jarg1, LicenseData jarg1_) { return license(jarg1).type; }
  public final static boolean LicenseData_Readable_get(long jarg1, LicenseData jarg1_) { return license(jarg1).readable; }
  public final static boolean LicenseData_Encrypted_get(long jarg1, LicenseData jarg1_) { return license(jarg1).encrypted; }
  public final static String LicenseData_LID_get(long jarg1, LicenseData jarg1_) { return license(jarg1).lid; }
  public final static String LicenseData_StartDate_get(long jarg1, LicenseData jarg1_) { return license(jarg1).startDate; }
  public final static String LicenseData_EndDate_get(long jarg1, LicenseData jarg1_) { return license(jarg1).endDate; }
  public final static String LicenseData_Creation_get(long jarg1, LicenseData jarg1_) { return license(jarg1).creation; }
  public final static String LicenseData_LastModified_get(long jarg1, LicenseData jarg1_) { return license(jarg1).lastModified; }
  public final static String LicenseData_Title_get(long jarg1, LicenseData jarg1_) { return license(jarg1).title; }
  public final static String LicenseData_ArtistURL_get(long jarg1, LicenseData jarg1_) { return license(jarg1).artistUrl; }
  public final static String LicenseData_Publisher_get(long jarg1, LicenseData jarg1_) { return license(jarg1).publisher; }
  public final static String LicenseData_Description_get(long jarg1, LicenseData jarg1_) { return license(jarg1).description; }
  public final static String LicenseData_Release_get(long jarg1, LicenseData jarg1_) { return license(jarg1).release; }
  public final static String LicenseData_Version_get(long jarg1, LicenseData jarg1_) { return license(jarg1).version; }
  public final static String LicenseData_Domain_get(long jarg1, LicenseData jarg1_) { return license(jarg1).domain; }
  public final static String LicenseData_CID_get(long jarg1, LicenseData jarg1_) { return license(jarg1).cid; }
  public final static String LicenseData_LAURL_get(long jarg1, LicenseData jarg1_) { return license(jarg1).laurl; }
  public final static String LicenseData_UID_get(long jarg1, LicenseData jarg1_) { return license(jarg1).uid; }
  public final static String LicenseData_DeviceKey_get(long jarg1, LicenseData jarg1_) { return license(jarg1).deviceKey; }
  public final static int LicenseData_Count_get(long jarg1, LicenseData jarg1_) { return license(jarg1).count; }

  public final static long new_LicenseResult() { return put(new Result()); }
  public final static void delete_LicenseResult(long jarg1) { free(jarg1); }
  public final static String LicenseResult_Result_get(long jarg1, LicenseResult jarg1_) { return result(jarg1).result; }
  public final static String LicenseResult_Description_get(long jarg1, LicenseResult jarg1_) { return result(jarg1).description; }

  // ---- NonCopyable and upcasts: a handle stands for the object as any of its classes --------------

  public final static void delete_NonCopyable(long jarg1) { free(jarg1); }
  public final static long DRMServer_SWIGUpcast(long jarg1) { return jarg1; }
  public final static long DRMSession_SWIGUpcast(long jarg1) { return jarg1; }
  public final static long DRMFile_SWIGUpcast(long jarg1) { return jarg1; }
  public final static long Downloader_SWIGUpcast(long jarg1) { return jarg1; }

  // ---- DRMServer --------------------------------------------------------------------------------

  public final static long new_DRMServer(String contentsDir, String dbDir) {
    Server s = new Server();
    s.contentsDir = contentsDir;
    s.dbDir = dbDir;
    return put(s);
  }

  public final static void delete_DRMServer(long jarg1) { free(jarg1); }

  private static boolean start(long jarg1, int portBegin, int portEnd) {
    Server s = server(jarg1);
    if (s.running)
      return failed(s, ErrorCode.E_DRM_SRV_ALREADY_STARTED);
    if (portBegin < 0 || portEnd < portBegin || portEnd > 65535)
      return failed(s, ErrorCode.E_DRM_SRV_INVALID_ARG);
    s.running = true;
    s.lastError = ErrorCode.E_DRM_OK;
    return true;
  }

  public final static boolean DRMServer_Start__SWIG_0(long jarg1, DRMServer jarg1_, int port) { return start(jarg1, port, port); }
  public final static boolean DRMServer_Start__SWIG_1(long jarg1, DRMServer jarg1_) { return start(jarg1, 0, 65535); }
  public final static boolean DRMServer_Start__SWIG_2(long jarg1, DRMServer jarg1_, int portBegin, int portEnd) { return start(jarg1, portBegin, portEnd); }

  public final static boolean DRMServer_Stop(long jarg1, DRMServer jarg1_) {
    Server s = server(jarg1);
    if (!s.running)
      return failed(s, ErrorCode.E_DRM_SRV_STOPPED);
    s.running = false;
    return true;
  }

  public final static boolean DRMServer_SetTimeServer(long jarg1, DRMServer jarg1_, String url) {
    server(jarg1).timeServer = url;
    return url != null;
  }

  /** No time server is contacted here. */
  public final static boolean DRMServer_UpdateTime(long jarg1, DRMServer jarg1_) {
    return failed(server(jarg1), ErrorCode.E_DRM_SRV_HTTP_NOT_YET_SUPPORTED);
  }

  public final static int DRMServer_GetState(long jarg1, DRMServer jarg1_) {
    return (server(jarg1).running ? State.Running : State.Stopped).swigValue();
  }

  public final static void DRMServer_SetDeviceKey(long jarg1, DRMServer jarg1_, String key) { server(jarg1).deviceKey = key; }
  public final static void DRMServer_SetUserID(long jarg1, DRMServer jarg1_, String uid) { server(jarg1).userId = uid; }

  public final static int DRMServer_GetLicense__SWIG_0(long jarg1, DRMServer jarg1_, String url, long jarg3, LicenseData jarg3_) {
    Server s = server(jarg1);
    Content c = isLocation(url) ? readContent(url) : null;
    if (c == null) {
      s.lastError = ErrorCode.E_DRM_FILE_NO_FILE_EXISTS;
      return s.lastError.swigValue();
    }
    return fillLicense(s, c, jarg3);
  }

  public final static int DRMServer_GetLicense__SWIG_1(long jarg1, DRMServer jarg1_, String domain, String contentsId, long jarg4, LicenseData jarg4_) {
    Server s = server(jarg1);
    if (get(jarg4) == null)
      return ErrorCode.E_DRM_INVALID_ARG.swigValue();
    License l = new License();
    l.domain = domain;
    l.cid = contentsId;
    l.uid = s.userId;
    l.deviceKey = s.deviceKey;
    replace(jarg4, l);
    return ErrorCode.E_DRM_OK.swigValue();
  }

  /** Nothing is stored to renew. */
  public final static boolean DRMServer_DBRenewal(long jarg1, DRMServer jarg1_) { return true; }

  public final static int DRMServer_InstallLicense__SWIG_0(long jarg1, DRMServer jarg1_, String policyUuid, String contentUuid, String license, long jarg5, LicenseResult jarg5_, String postData) {
    return refuseInstall(server(jarg1), jarg5);
  }

  public final static int DRMServer_InstallLicense__SWIG_1(long jarg1, DRMServer jarg1_, String url, long hint) {
    return refuseInstall(server(jarg1), 0);
  }

  public final static long DRMServer_OpenSession(long jarg1, DRMServer jarg1_, String url, String store) {
    Server s = server(jarg1);
    // SongDetail names the session first and gives the content URL second ("Default", "file://...").
    String location = isLocation(store) ? store : url;
    if (!s.running)
      return fail(s, ErrorCode.E_DRM_SRV_STOPPED);
    if (location == null)
      return fail(s, ErrorCode.E_DRM_SRV_INVALID_ARG);
    if (location.startsWith("http://") || location.startsWith("https://"))
      return fail(s, ErrorCode.E_DRM_SRV_HTTP_NOT_YET_SUPPORTED);
    if (!location.startsWith("/") && !location.startsWith("file://"))
      return fail(s, ErrorCode.E_DRM_SRV_NO_MATCHED_URL_SCHEME);
    Content c = readContent(location);
    if (c == null)
      return fail(s, ErrorCode.E_DRM_FILE_NO_FILE_EXISTS);
    Session ss = new Session();
    ss.server = s;
    ss.jserver = jarg1_;
    ss.sourceUrl = location;
    ss.content = c;
    s.lastError = ErrorCode.E_DRM_OK;
    return put(ss);
  }

  public final static void DRMServer_CloseSession(long jarg1, DRMServer jarg1_, long jarg2, DRMSession jarg2_) {
    Session ss = session(jarg2);
    if (ss != null) {
      ss.opened = false;
      free(jarg2);
    }
  }

  public final static void DRMServer_SetMimeType(long jarg1, DRMServer jarg1_, String extension, String mimeType) {
    server(jarg1).mimeTypes.put(extension, mimeType);
  }

  private static long openFile(long jarg1, String filepath) {
    Server s = server(jarg1);
    if (filepath == null)
      return fail(s, ErrorCode.E_DRM_INVALID_ARG);
    Content c = readContent(filepath);
    if (c == null)
      return fail(s, ErrorCode.E_DRM_FILE_NO_FILE_EXISTS);
    OpenedFile f = new OpenedFile();
    f.server = s;
    f.content = c;
    s.lastError = ErrorCode.E_DRM_OK;
    return put(f);
  }

  public final static long DRMServer_OpenFile__SWIG_0(long jarg1, DRMServer jarg1_, String filepath) { return openFile(jarg1, filepath); }
  public final static long DRMServer_OpenFile__SWIG_1(long jarg1, DRMServer jarg1_, String filepath, String originalFileServerUrl) { return openFile(jarg1, filepath); }

  public final static void DRMServer_CloseFile(long jarg1, DRMServer jarg1_, long jarg2, DRMFile jarg2_) {
    OpenedFile f = file(jarg2);
    if (f != null) {
      f.closed = true;
      free(jarg2);
    }
  }

  public final static String DRMServer_GetLastErrorString(long jarg1, DRMServer jarg1_) { return server(jarg1).lastError.name(); }
  public final static int DRMServer_GetLastErrorCode(long jarg1, DRMServer jarg1_) { return server(jarg1).lastError.swigValue(); }

  // ---- DRMSession -------------------------------------------------------------------------------

  public final static void delete_DRMSession(long jarg1) { free(jarg1); }

  /**
   * The URL that plays: a plain file's own file:// URL. A DCF is served only with a licence, which
   * the engine asks the session's callback for; with none installed there is no URL.
   */
  public final static String DRMSession_GetUrl(long jarg1, DRMSession jarg1_) {
    Session ss = session(jarg1);
    if (!ss.opened || !ss.server.running)
      return null;
    if (!ss.content.dcf)
      return "file://" + ss.content.path;
    DRMSessionCallBack cb = director(ss.callback);
    if (cb != null)
      cb.OnLicenseRequired(ss.jserver, jarg1_, "", ss.content.contentUri, ss.content.header("Rights-Issuer"));
    return null;
  }

  public final static String DRMSession_GetSourceUrl(long jarg1, DRMSession jarg1_) { return session(jarg1).sourceUrl; }
  public final static boolean DRMSession_isOpened(long jarg1, DRMSession jarg1_) { return session(jarg1).opened; }
  public final static boolean DRMSession_IsLocalFile(long jarg1, DRMSession jarg1_) { return true; }
  public final static boolean DRMSession_IsDRMFile(long jarg1, DRMSession jarg1_) { return session(jarg1).content.dcf; }

  /** The container carries no custom data. */
  public final static int DRMSession_GetCustomData(long jarg1, DRMSession jarg1_, byte[] buffer) { return 0; }
  public final static int DRMSession_GetCustomDataLength(long jarg1, DRMSession jarg1_) { return 0; }

  public final static int DRMSession_GetLicense(long jarg1, DRMSession jarg1_, long jarg2, LicenseData jarg2_) {
    Session ss = session(jarg1);
    return fillLicense(ss.server, ss.content, jarg2);
  }

  public final static int DRMSession_InstallLicense__SWIG_0(long jarg1, DRMSession jarg1_, long jarg2, LicenseResult jarg2_, String postData) {
    return refuseInstall(session(jarg1).server, jarg2);
  }

  public final static int DRMSession_InstallLicense__SWIG_1(long jarg1, DRMSession jarg1_, long jarg2, LicenseResult jarg2_) {
    return refuseInstall(session(jarg1).server, jarg2);
  }

  public final static int DRMSession_InstallLicense__SWIG_2(long jarg1, DRMSession jarg1_) {
    return refuseInstall(session(jarg1).server, 0);
  }

  public final static void DRMSession_SetCallBack(long jarg1, DRMSession jarg1_, long jarg2, DRMSessionCallBack jarg2_) {
    session(jarg1).callback = jarg2;
  }

  public final static long DRMSession_GetCallBack(long jarg1, DRMSession jarg1_) {
    long cb = session(jarg1).callback;
    return get(cb) == null ? 0 : cb;
  }

  /** Nothing here runs in the background. */
  public final static void DRMSession_StartBackgroundThread(long jarg1, DRMSession jarg1_) { }

  // ---- DRMFile ----------------------------------------------------------------------------------

  public final static void delete_DRMFile(long jarg1) { free(jarg1); }

  /** A plain file reads as it is; a DCF's data stays encrypted without a licence. */
  private static long read(long jarg1, int size, byte[] buffer) {
    OpenedFile f = file(jarg1);
    if (f.closed || f.content.dcf)
      return -1;
    try {
      RandomAccessFile raf = new RandomAccessFile(f.content.path, "r");
      try {
        raf.seek(f.position);
        int n = raf.read(buffer, 0, size);
        if (n > 0)
          f.position += n;
        return Math.max(n, 0);
      } finally {
        raf.close();
      }
    } catch (IOException e) {
      return -1;
    }
  }

  public final static long DRMFile_Read__SWIG_0(long jarg1, DRMFile jarg1_, byte[] buffer) { return read(jarg1, buffer.length, buffer); }
  public final static long DRMFile_Read__SWIG_1(long jarg1, DRMFile jarg1_, int size, byte[] buffer) { return read(jarg1, Math.min(size, buffer.length), buffer); }

  /** Content files are read-only here. */
  public final static long DRMFile_Write(long jarg1, DRMFile jarg1_, byte[] buffer) { return -1; }

  public final static long DRMFile_Tell(long jarg1, DRMFile jarg1_) { return file(jarg1).position; }

  public final static long DRMFile_Seek(long jarg1, DRMFile jarg1_, long offset) {
    OpenedFile f = file(jarg1);
    f.position = Math.max(0, Math.min(offset, DRMFile_GetContentsLength(jarg1, jarg1_)));
    return f.position;
  }

  public final static long DRMFile_GetLength(long jarg1, DRMFile jarg1_) { return file(jarg1).content.length; }

  public final static long DRMFile_GetContentsLength(long jarg1, DRMFile jarg1_) {
    Content c = file(jarg1).content;
    return c.dcf ? c.dataLength : c.length;
  }

  public final static int DRMFile_Close(long jarg1, DRMFile jarg1_) {
    file(jarg1).closed = true;
    return ErrorCode.E_DRM_OK.swigValue();
  }

  public final static boolean DRMFile_IsDRMFile(long jarg1, DRMFile jarg1_) { return file(jarg1).content.dcf; }
  public final static int DRMFile_GetCustomData(long jarg1, DRMFile jarg1_, byte[] buffer) { return 0; }
  public final static int DRMFile_GetCustomDataLength(long jarg1, DRMFile jarg1_) { return 0; }

  public final static int DRMFile_GetLicense(long jarg1, DRMFile jarg1_, long jarg2, LicenseData jarg2_) {
    OpenedFile f = file(jarg1);
    return fillLicense(f.server, f.content, jarg2);
  }

  public final static int DRMFile_InstallLicense__SWIG_0(long jarg1, DRMFile jarg1_, long jarg2, LicenseResult jarg2_, String postData) {
    return refuseInstall(file(jarg1).server, jarg2);
  }

  public final static int DRMFile_InstallLicense__SWIG_1(long jarg1, DRMFile jarg1_, long jarg2, LicenseResult jarg2_) {
    return refuseInstall(file(jarg1).server, jarg2);
  }

  public final static int DRMFile_InstallLicense__SWIG_2(long jarg1, DRMFile jarg1_) {
    return refuseInstall(file(jarg1).server, 0);
  }

  public final static String DRMFile_GetFilePath(long jarg1, DRMFile jarg1_) { return file(jarg1).content.path; }

  // ---- DRMSessionCallBack (director: the engine calls up to the connected Java object) ----------

  public final static long new_DRMSessionCallBack() { return put(new Director()); }
  public final static void delete_DRMSessionCallBack(long jarg1) { free(jarg1); }

  /**
   * Keeps a plain Java reference to self and ignores memOwn and weakGlobal, whereas a SWIG
   * director holds self through a JNI reference, weak or strong as these flags choose.
   */
  public final static void DRMSessionCallBack_director_connect(DRMSessionCallBack self, long cPtr, boolean memOwn, boolean weakGlobal) {
    ((Director) get(cPtr)).self = self;
  }

  /**
   * Does nothing and keeps the strong reference, whereas a SWIG director switches its JNI
   * reference between strong and weak as ownership is taken or released.
   */
  public final static void DRMSessionCallBack_change_ownership(DRMSessionCallBack self, long cPtr, boolean takeOrRelease) { }

  // The base class's own behaviour: accept a connection, handle no error, acquire no licence and
  // update no time.
  public final static boolean DRMSessionCallBack_OnNewConnection(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMSession jarg2_) { return true; }
  public final static boolean DRMSessionCallBack_OnError(long jarg1, DRMSessionCallBack jarg1_, int errCode, String description) { return false; }

  public final static boolean DRMSessionCallBack_OnLicenseRequired(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMServer jarg2_, long jarg3, DRMSession jarg3_, String domain, String contentsId, String url) {
    return false;
  }

  public final static boolean DRMSessionCallBack_OnLicenseRequiredSwigExplicitDRMSessionCallBack(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMServer jarg2_, long jarg3, DRMSession jarg3_, String domain, String contentsId, String url) {
    return false;
  }

  public final static boolean DRMSessionCallBack_OnTimeUpdateRequired(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMServer jarg2_, long jarg3, DRMSession jarg3_) {
    return false;
  }

  public final static boolean DRMSessionCallBack_OnTimeUpdateRequiredSwigExplicitDRMSessionCallBack(long jarg1, DRMSessionCallBack jarg1_, long jarg2, DRMServer jarg2_, long jarg3, DRMSession jarg3_) {
    return false;
  }

  // ---- Downloader, DownloadInfo, DownloadCallBack: the app downloads through its own code, and
  // this engine downloads nothing ----------------------------------------------------------------

  public final static long Downloader_CreateDownloader(long threadCount) { return put(new Object()); }
  public final static void Downloader_CloseDownloader(long jarg1, Downloader jarg1_) { free(jarg1); }
  public final static void delete_Downloader(long jarg1) { free(jarg1); }

  public final static long Downloader_AddDownload(long jarg1, Downloader jarg1_, String url, String postData, String savePath, long jarg5, DownloadCallBack jarg5_) {
    return INVALID_REQUEST_ID;
  }

  public final static long Downloader_GetCurrentRequestID(long jarg1, Downloader jarg1_) { return INVALID_REQUEST_ID; }
  public final static long Downloader_GetDownloadInfo(long jarg1, Downloader jarg1_, long requestId) { return 0; }
  public final static void Downloader_CancelRequest(long jarg1, Downloader jarg1_, long requestId) { }
  public final static void Downloader_Clear(long jarg1, Downloader jarg1_) { }
  public final static void Downloader_Close(long jarg1, Downloader jarg1_) { }

  public final static void delete_DownloadInfo(long jarg1) { free(jarg1); }
  public final static boolean DownloadInfo_IsEnded(long jarg1, DownloadInfo jarg1_) { return true; }
  public final static String DownloadInfo_GetUrl(long jarg1, DownloadInfo jarg1_) { return ""; }
  public final static String DownloadInfo_GetPostData(long jarg1, DownloadInfo jarg1_) { return ""; }
  public final static String DownloadInfo_GetSavePath(long jarg1, DownloadInfo jarg1_) { return ""; }
  public final static String DownloadInfo_GetConnectionType(long jarg1, DownloadInfo jarg1_) { return ""; }
  public final static long DownloadInfo_GetContentSize(long jarg1, DownloadInfo jarg1_) { return 0; }
  public final static long DownloadInfo_GetDownloadedSize(long jarg1, DownloadInfo jarg1_) { return 0; }

  public final static long new_DownloadCallBack() { return put(new Director()); }
  public final static void delete_DownloadCallBack(long jarg1) { free(jarg1); }

  /**
   * As with the session callback, the flags are ignored and a plain Java reference to self is
   * kept.
   */
  public final static void DownloadCallBack_director_connect(DownloadCallBack self, long cPtr, boolean memOwn, boolean weakGlobal) {
    ((Director) get(cPtr)).self = self;
  }

  public final static void DownloadCallBack_change_ownership(DownloadCallBack self, long cPtr, boolean takeOrRelease) { }
  public final static void DownloadCallBack_OnBegin(long jarg1, DownloadCallBack jarg1_, long jarg2, Downloader jarg2_, long requestId) { }
  public final static boolean DownloadCallBack_OnReceive(long jarg1, DownloadCallBack jarg1_, long jarg2, Downloader jarg2_, long requestId, int len, int receivedBytes) { return true; }
  public final static boolean DownloadCallBack_OnError(long jarg1, DownloadCallBack jarg1_, long jarg2, Downloader jarg2_, long requestId, int errCode, String description) { return false; }
  public final static void DownloadCallBack_OnEnd(long jarg1, DownloadCallBack jarg1_, long jarg2, Downloader jarg2_, long requestId) { }
}
