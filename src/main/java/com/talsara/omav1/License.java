/*
 * Fetches a rights object for a DRM license and hands it to a DRMServer to install. InstallLicense
 * calls downloadRO with the license URL and user id from LicenseData. downloadRO checks the URL's
 * userId value against that id and downloads an XML document whose base64 "field" holds a second
 * XML document. From that inner document it reads objectURI and installNotifyURI, fetches the
 * rights text over HTTPS into a shared ROInfo, and then calls the notify URI. Results travel back
 * as ErrCode values cast to int, and the rights text is passed on only when the download returned
 * SUCCESS.
 */
package com.talsara.omav1;

import android.util.Log;

import com.talsara.drm.xsync.DRMServer;
import com.talsara.drm.xsync.LicenseData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class License
{
    private static final String TAG = "License";

    /**
     * Reads the stream to end-of-stream in 4096-byte chunks and decodes each chunk on its own with
     * the platform default charset; the stream is not closed here.
     */
    static String StringFromInputStream(InputStream data) throws IOException
    {
        StringBuffer sb = new StringBuffer();
        byte[] b = new byte[4096];
        while (true)
        {
            int n = data.read(b);
            if (n == -1)
            {
                break;
            }
            sb.append(new String(b, 0, n));
        }
        return sb.toString();
    }
    
    /**
     * Returns an ErrCode value and stores the downloaded rights text in roInfo.rotext along the
     * way; a null laurl gives ERR_INVALID_PARAMETER and a null uid gives ERR_NOT_ALLOW_CONTENT,
     * both before any network access.
     */
    private static long downloadRO(String laurl, String uid, ROInfo roInfo)
    {
        long ret = ErrCode.SUCCESS;

        if (laurl == null)
        {
            ret = ErrCode.ERR_INVALID_PARAMETER;
        }
        else if (uid == null)
        {
            ret = ErrCode.ERR_NOT_ALLOW_CONTENT;
        }
        else
        {
        	try 
        	{
				int userIdIdx = laurl.indexOf("userId=");
				int nextIdx = laurl.indexOf("&");
				
				// A URL missing either marker is refused; if the first "&" comes before the id
				// text, substring throws and the catch below returns the same
				// ERR_NOT_ALLOW_CONTENT.
				if (userIdIdx == -1 || nextIdx == -1) 
				{
					return ErrCode.ERR_NOT_ALLOW_CONTENT;
				} 
				else 
				{
					String urlUserId = laurl.substring(userIdIdx + 7, nextIdx);
					
					if (!uid.equals(urlUserId)) 
					{
						return ErrCode.ERR_NOT_ALLOW_CONTENT;
					}
				}
			} 
		 	catch (Exception e) 
		 	{
		 		return ErrCode.ERR_NOT_ALLOW_CONTENT;
			}

            String rightInfo = null;
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // do not resolve external entities in downloaded documents
            try
            {
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (ParserConfigurationException e)
            {
                // feature not supported by this parser
            }
            byte[] readBuf = new byte[8192];
            DocumentBuilder db;
            Document plainDex;
            try
            {
                // A builder that cannot be created is reported as ERR_NOT_INIT; this one builder
                // parses both the outer and the inner document.
                db = dbf.newDocumentBuilder();
            }
            catch (ParserConfigurationException e)
            {
                e.printStackTrace();
                return ErrCode.ERR_NOT_INIT;
            }
            try
            {
                int readNum;
                URL conURL;
                URLConnection httpconn = null;
                try
                {
                    // A malformed URL or a failure to open the connection ends with
                    // ERR_FAIL_TO_OPEN_FILE.
                    conURL = new URL(laurl);
                    httpconn = conURL.openConnection();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return ErrCode.ERR_FAIL_TO_OPEN_FILE;
                }
                //sending header to receive wed page.
                if (httpconn != null)
                {
					httpconn.setRequestProperty("User-Agent", "Indonesia Melon Download Agent");
                }
                //open http connection
                if (httpconn != null)
                {
                    try
                    {
                        // The content length is only printed; it is -1 when the server sends none,
                        // and the loop below reads until end of stream instead.
                        long len = httpconn.getContentLength();
                        System.out.println(len);
						
                        InputStream is = httpconn.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The whole response is buffered in memory so the parser gets complete
                        // bytes; an IOException here returns ERR_IO_ERROR, and a SAXException from
                        // parsing returns ERR_SAX_ERROR.
                        while ((readNum = is.read(readBuf)) != -1)
                        {
                            baos.write(readBuf, 0, readNum);
                        }
                        plainDex = db.parse(new ByteArrayInputStream(baos.toByteArray()));
                        NodeList nds = plainDex.getElementsByTagName("field");
                        if (nds != null)
                        {
                            // Every "field" element must have type base64Binary, otherwise the
                            // method returns ERR_PARSE_DOWNLOADED_XML at once; when several
                            // qualify, the last one decoded wins in rightInfo.
                            for (int i = 0; i < nds.getLength(); i++)
                            {
                                Node node = nds.item(i);
                                NamedNodeMap att=node.getAttributes();
                                Node typeNode=att.getNamedItem("type");
                                String typeValue=typeNode.getNodeValue();
								
                                if(typeValue.compareTo("base64Binary") == 0)
                                {
                                    Node nodeNode=node.getFirstChild();
                                    String nodeValue=nodeNode.getNodeValue();
                                    byte[] roBytes=nodeValue.trim().getBytes();
									
                                    try
                                    {
                                        // Base64 is decoded through reflection on the
                                        // commons-codec class, so a missing class or a failed
                                        // decode is only printed and rightInfo keeps its previous
                                        // value.
                                        Class clazz = Class.forName("org.apache.commons.codec.binary.Base64");
                                        Method Method_decodeBase64 = clazz.getMethod("decodeBase64", new Class[]{byte[].class});
                                        Object ret_decodeBase64=Method_decodeBase64.invoke(clazz, new Object[]{roBytes});
										
                                        // The decoded bytes become a string in the default charset
                                        // and are parsed again as XML further down.
                                        String rightObject=new String((byte[])ret_decodeBase64);
                                        rightInfo=rightObject;
                                    }
    								catch(Exception e)
    								{
									    e.printStackTrace();
									}
                                }
                                else
                                {
                                    return ErrCode.ERR_PARSE_DOWNLOADED_XML;
                                }
                            }
                        }
                        else
                        {
                            return ErrCode.ERR_PARSE_DOWNLOADED_XML;
                        }
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        return ErrCode.ERR_IO_ERROR;
                    }
                }
            }
            catch (SAXException e)
            {
                e.printStackTrace();
                return ErrCode.ERR_SAX_ERROR;
            }
			
            // rightInfo is still null when there was no field element or no decode succeeded.
            if (rightInfo == null)
            {
                ret=ErrCode.ERR_PARSE_DOWNLOADED_XML;
            }
            else
            {
                try
                {
                    Document dom = db.parse(new ByteArrayInputStream(rightInfo.getBytes()));
                    NodeList objectURIns=dom.getElementsByTagName("objectURI");
                    NodeList notifyURIns=dom.getElementsByTagName("installNotifyURI");
					
                    if (objectURIns != null && notifyURIns != null)
                    {
                        String objectURI=null;
                        String notifyURI=null;
                        // For each tag the text of the last matching element is kept; if either
                        // tag is absent its URI stays null and the result is
                        // ERR_PARSE_DOWNLOADED_XML.
                        for(int i=0;i < objectURIns.getLength();i++)
                        {
                            Node node=objectURIns.item(i);
                            Node nodeNode=node.getFirstChild();
                            String nodeValue=nodeNode.getNodeValue();
                            objectURI=nodeValue.trim();
                        }
                        for(int i=0;i < notifyURIns.getLength();i++)
                        {
                            Node node=notifyURIns.item(i);
                            Node nodeNode=node.getFirstChild();
                            String nodeValue=nodeNode.getNodeValue();
                            notifyURI=nodeValue.trim();
                        }
                        if (objectURI != null && notifyURI != null)
                        {
                            try
                            {
                                // A new default SSL socket factory is installed before the HTTPS
                                // connection opens, and the hostname check is delegated to the
                                // platform default verifier.
                                trustAllHosts();
                                HttpsURLConnection roconn = (HttpsURLConnection) new URL(objectURI).openConnection();
                                roconn.setHostnameVerifier(DO_NOT_VERIFY);
								
                                if (roconn != null)
                                {
									roconn.setRequestProperty("User-Agent", "Indonesia Melon Download Agent");
                                }
							
                                if (roconn != null)
                                {
                                    // The connect step waits at most 10000 ms; caching is off so
                                    // the rights text comes from the server.
                                    roconn.setConnectTimeout(10000);
                                    roconn.setUseCaches(false);
                                    // The first getResponseCode call sends the request and the
                                    // second reads the stored status; only HTTP 200 fills
                                    // roInfo.rotext.
                                    roconn.getResponseCode();
                                    if (roconn.getResponseCode() == HttpsURLConnection.HTTP_OK)
                                    {
                                        long len = roconn.getContentLength();
                                        System.out.println(len);
                                        InputStream is = roconn.getInputStream();
                                        roInfo.rotext=StringFromInputStream(is);
                                    }
                                }
			        		}
							catch(IOException e)
							{
							   	// An IOException while fetching the rights is only printed, so
							   	// rotext stays null, yet the notify step still runs and the method
							   	// can still return SUCCESS.
							   	e.printStackTrace();
							}
						    
						    notifyURI=notifyURI + "&status=900";
						    URLConnection notifyconn = null;
						    try
						    {
							    notifyconn = new URL(notifyURI).openConnection();
						    }
						    catch(IOException e)
						    {
							    e.printStackTrace();
						    }
						    
						    if (notifyconn != null)
						    {
							    notifyconn.setRequestProperty("User-Agent", "Indonesia Melon Download Agent");
						    }
						    
						    if (notifyconn != null)
						    {
							    try
							    {
								    long len = notifyconn.getContentLength();
								    System.out.println(len);
								    InputStream is = notifyconn.getInputStream();
								    
								    // The notify response body is read to the end and then
								    // discarded; its content is never used.
								    StringBuffer sb = new StringBuffer();
								    byte[] b = new byte[4096];
								    while (true)
								    {
									    int n = is.read(b);
									    if (n == -1)
									    {
										    break;
									    }
									    sb.append(new String(b, 0, n));
								    }
								    sb.toString();
								    // ret already held SUCCESS from its initialization, so a
								    // failed notify request, which is only printed, leaves the
								    // result unchanged.
								    ret=ErrCode.SUCCESS;
							    }
							    catch(IOException e)
							    {
								    e.printStackTrace();
							    }
						    }
	                    }
	                    else
	                    {
	                    	ret=ErrCode.ERR_PARSE_DOWNLOADED_XML;
	                    }
	                }
	                else
	                {
	                	ret=ErrCode.ERR_PARSE_DOWNLOADED_XML;
	                }
	        	}
	        	catch(SAXException e)
	        	{
	        		e.printStackTrace();
					return ErrCode.ERR_SAX_ERROR;
				}
				catch(IOException e)
				{
					e.printStackTrace();
					return ErrCode.ERR_IO_ERROR;
				}
	        }
        }
        
        return ret;
    }
    
    private static void trustAllHosts() 
    {
    	// Use the platform's default trust managers to validate certificate chains
		try {
			// The TLS context is initialized with null key and trust managers, so the platform
			// defaults validate certificate chains; its factory becomes the default for
			// HttpsURLConnection instances created afterwards.
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		} catch (Exception e) 
		{
				e.printStackTrace();
		}
    }
    
    /**
     * Each hostname check is passed straight to HttpsURLConnection's default verifier.
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() 
    {
        public boolean verify(String hostname, SSLSession session) 
        {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };    
    
    /**
     * Returns the downloadRO code when it is non-zero. On SUCCESS with rights text it returns
     * whatever gDRMServer.InstallLicense returns, cast to int. On SUCCESS without text it returns
     * 0 and installs nothing.
     */
    public static int InstallLicense(DRMServer gDRMServer,LicenseData ldata) 
    {
        ROInfo roInfo = new ROInfo();
		
        long ret = downloadRO(ldata.getLAURL(), ldata.getUID(), roInfo);
        Log.d(TAG, "Download RO Return Code : " + ret);
		
        if (ret != 0)
        {
            return (int)ret;
        }
        else if (ret == 0 && roInfo.rotext != null)
        {
			// 라이센스 파일 설치
			ret = gDRMServer.InstallLicense(roInfo.rotext, roInfo.rotext.length());
        }
        
		return (int)ret;
    }
}
