/*
 * Reads an XML configuration stream and copies URLs from the children of its first network element
 * into static fields of CommonStringUtil. The int overload opens a raw resource through the
 * Application held by AppModule and passes the stream to the InputStream overload. That overload
 * parses the stream, matches child element names and closes the stream in every case. Only the
 * base URL matching AppModule.isDebug is kept, so that flag must be set before parsing, and any
 * parse or lookup failure surfaces as a RuntimeException.
 */
package com.welnodor.logincenter.config;

import com.welnodor.logincenter.data.AppModule;
import com.welnodor.logincenter.utils.CommonStringUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LoginConfig {
    public static void initSystemConfig(int rawResId){
        // Needs AppModule.application set first, as registerLoginSDK does; the overload below
        // closes the stream.
        initSystemConfig(AppModule.getInstance().application.getResources().openRawResource(rawResId));
    }

    public static void initSystemConfig( InputStream is){
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
            // 得到文档对象
            Document doc = builder.parse(is);
            // 取得根元素节点对象
            Element firstElement = doc.getDocumentElement();
            // 取得一级子节点列表
            NodeList childNodes = firstElement.getElementsByTagName("network")
                    .item(0).getChildNodes();

            if (null != childNodes && childNodes.getLength() > 0) {
                for (int i = 0; i < childNodes.getLength(); i++) {
                    Node childNode = childNodes.item(i);
                    // Whitespace text nodes are named #text, which is not a suffix of any of the
                    // four literals, so they fall through every branch; an element with no text
                    // child makes getFirstChild return null and ends in the RuntimeException
                    // below.
                    if("logincenter_debug_url".endsWith(childNode.getNodeName())){
                        String debug = childNode.getFirstChild().getNodeValue();
                        // The entry is stored only when its mode matches the flag, with a slash
                        // appended, e.g. isDebug true keeps the debug entry and ignores the
                        // release one.
                        if(AppModule.getInstance().isDebug){
                            CommonStringUtil.BASE_URL =debug + "/" ;
                        }
                    }else if("loginenter_release_url".endsWith(childNode.getNodeName())){
                        String release = childNode.getFirstChild().getNodeValue();
                        if(!AppModule.getInstance().isDebug){
                            CommonStringUtil.BASE_URL = release+ "/" ;
                        }
                    }else if("PrivacyPolicyURL".endsWith(childNode.getNodeName())) {

                        // The same value goes into both the release and debug fields, so one link
                        // serves both modes; the LoginInstructions branch below does the same.
                        CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE = childNode.getFirstChild().getNodeValue();
                        CommonStringUtil.DEBUG_URL_LOGIN_PRIVATE = CommonStringUtil.RELEASE_URL_LOGIN_PRIVATE;
                    }
                    else if("LoginInstructions".endsWith(childNode.getNodeName())) {

                        CommonStringUtil.RELEASE_URL_LOGIN_CONTENT = childNode.getFirstChild().getNodeValue();
                        CommonStringUtil.DEBUG_URL_LOGIN_CONTENT = CommonStringUtil.RELEASE_URL_LOGIN_CONTENT;
                    }
                }
            }
        } catch (Exception e) {
           // Parser setup errors, I/O errors and null lookups, such as a missing network element,
           // are all rethrown unchecked.
           throw new RuntimeException(e);
        }finally {
            try {
                // Runs on success and on failure; if closing also fails, its RuntimeException
                // replaces any exception thrown from the try block.
                is.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
