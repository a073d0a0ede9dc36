package com.talsara.omav1;

/**
 * Result codes as long values. InstallLicense narrows them to int, and every value here fits. The
 * groups use separate ranges: 0x8000 for RO, 0x3000 for DCF, 0x4000 for download, 0x2000 for index
 * and push RO, low values for common codes. Callers compare only the number, so new values must
 * stay distinct across groups.
 */
public class ErrCode
{
    //공통 Error Code

     public static final long SUCCESS                       =0;         //정상 종료
     /**
      * Callers may continue on FALSE, but InstallLicense returns any nonzero code, FALSE included,
      * without installing.
      */
     public static final long FALSE                         =1;         //정상종료 해석의 편의를 위해 FALSE 또한 계속 진행할 수 있음을 약속
     public static final long ERR_NULL                      =2;         //Null값이 발생 하였을때
     public static final long ERR_OUT_OF_MEMORY             =3;         //Memory를 할당 할 수 없을때
     public static final long ERR_INVALID_PARAMETER         =4;         //유효하지 않는 인자가 넘어 왔을때
     public static final long ERR_CANCELED                  =5;         //사용자에 의해 정지가 되었을 때
     public static final long ERR_NOT_INIT                  =6;         //사용 하고자 하는 기능이 아직 활성화 되지 않았을때
     public static final long ERR_INVALID_CB_TYPE           =7;         //해당 Method내에서 사용할 수 없는 CB Type이 들어 왔을때
     public static final long ERR_IO_EXCEPTION              =8;         //I/O Exception이 발생 하였을때
     public static final long ERR_FLOGGY_ERROR              =9;         //Floggy 모듈에서 Error가 발생 하였을때
     public static final long ERR_CRYPTO_ERROR              =10;        //Crypto 관련 Error 가 발생 하였을때
// RO관련 Error Code
     public static final long ERR_MAPI_MOD_NOT_FOUND        =0x8000;    //32768
     public static final long ERR_EXPIRED_DOWNLOAD_SESSION  =0x8001;    //32769
     public static final long ERR_NOT_FOUND_CACHE_FILE      =0x8002;    //32770
     public static final long ERR_CREATE_CACHE_FILE_ERROR   =0x8003;    //32771
     public static final long ERR_NOT_ALLOW_CONTENT         =0x8004;    //32772
    //실제 다운로드 과정중에 System 서버 오류등 일시적인 오류가 발생하였을때, 재시도 횟수를 초과하였을 경우
     public static final long ERR_HTTP_MAX_RETRY_OVER       =0x8005;    //32773
     /**
      * 276 is 0x114, between ERR_FILE_NOT_FOUND 0x113 and ERR_SAX_ERROR 0x115.
      * MA_ERR_FAIL_TO_READ_FILE 273 is 0x111, so these decimal codes fill gaps in the 0x110 file
      * range.
      */
     public static final long ERR_IO_ERROR                  =276;       //IO
     public static final long MA_ERR_FAIL_TO_READ_FILE      =273;

// DCF 해석 관련 Error Code
     public static final long ERR_DD_VALUE                  =0x3000;    //12288
     public static final long ERR_DECODE_BASE64             =0x3001;    //12289
     public static final long ERR_DCF_HEADER_PARSING        =0x3002;    //12290
     public static final long ERR_DCF_PARSING               =0x3003;    //12291
     public static final long ERR_DCF_DATA_COPY             =0x3004;    //12292
     public static final long ERR_DCF_DATA_CRYPT_OPERATION  =0x3005;    //12293
     public static final long ERR_DCF_DATA_CRYPT_TOKEN      =0x3006;    //12294
     public static final long ERR_DCF_DATA_DECRYPTION       =0x3007;    //12295
     public static final long ERR_DCF_INVALID               =0x3008;    //12296

// PushRO관련 Error Code
     public static final long ERR_INVALID_RO                =0x2002;     //8194
     public static final long ERR_NOT_INSTALLED_UID         =0x2003;     //8195

// 특정 File 조작관련 Error Code.
     public static final long ERR_NO_LASTTIME               =0x2004;
     public static final long ERR_FAIL_TO_OPEN_FILE         =0x110;       // 272
     public static final long ERR_FAIL_TO_WRITE_FILE        =0x112;       // 274
     public static final long ERR_FILE_NOT_FOUND            =0x113;       // 275
     /**
      * 0x116 is 278 and 0x115 is 277.
      */
     public static final long ERR_NOT_FOUNT_LIC_INFO        =0x116;
     public static final long ERR_SAX_ERROR                 =0x115;


// Download Error Code
     public static final long ERR_HTTP_HEADER               =0x4000;     //16384
     public static final long ERR_PARSE_DOWNLOADED_XML      =0x4001;     //16385
     public static final long ERR_SERVER_DRM_100            =0x4002;     //16386
     public static final long ERR_SERVER_DRM_101            =0x4003;     //16387
     public static final long ERR_SERVER_DRM_102            =0x4004;     //16388
     public static final long ERR_CONNECTOR_ERROR           =0x4005;     //16389

     public static final long ERR_DOWNLOAD_EXCEPTION        =0x4006;     //16390
     public static final long ERR_DOWNLOAD_EXCEPTION_ON_INSTALL_NOTIFY
             =0x4007;                                                    //16391
     public static final long ERR_DOWNLOAD_CANCELED         =0x4008;     //16392
     public static long ERR_HTTP_OPEN_ERROR                 =0x4009;     //16393

// 인덱스 관련 Error Code
     public static final long ERR_RO_NOT_FOUND              =0x2000;     //8192
     public static final long ERR_RO_EXPIRED                =0x2001;     //8193
     public static final long ERR_FAIL_TO_OPEN_PUSH_RO_PAGE =0x2005;     //8197

// LicenseManager 초기화 관련 Error Code
     public static final long ERR_LICENSE_EXPIRED           =81;
     public static final long ERR_NOT_REGISTERED            =80;
     public static final long ERR_TIME_ROLLBACKED           =82;

}//class
