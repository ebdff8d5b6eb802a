package neo.client.gui.components.html;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JApplet;

import neo.xredsys.api.MultiMediaVersionType;

/**
 * Class for loading images/mp3s and any other content using servlet calls from an 
 * applet handling the authorization.
 */

public class AppletLoader implements Loader{

  private JApplet applet;
  private String imageLoc;
  private String versionLoc;
  private String sessionId;
  
  public AppletLoader(JApplet applet){
    this.applet = applet;
    this.imageLoc = applet.getParameter("url:getImage");
    this.versionLoc = applet.getParameter("url:getVersions");
    this.sessionId = applet.getParameter("sessionID");
  }
  
  private String addSessionID(String org){
    String newString=org;
    if(this.sessionId!=null && this.sessionId.length()>0){
      int queryIndex=org.indexOf("?");
      if(queryIndex>0){
        newString=org.substring(0,queryIndex)+";jsessionid="+this.sessionId+org.substring(queryIndex);
      }else{
        newString=org+";jsessionid="+this.sessionId;
      }
    }
    return newString;
  }
  
  public String getImageUrl(String idstring,String version) throws Exception{
    System.out.println("Tries to load imageurl of image with id="+idstring+" and version="+version);
    String url=null;
    try{
      String location = this.addSessionID(this.imageLoc);
      String separator="?";
      if(location.indexOf("?")>0){
        separator = "&";
      }
      location += separator + "imageId="+idstring+"&version="+version;
      URLConnection servletConnection = this.connect(location);
      servletConnection.setDoInput( true );
      servletConnection.setDoOutput( true );
      if( servletConnection instanceof HttpURLConnection){
        HttpURLConnection httpConnection = (HttpURLConnection)servletConnection;
        int code = 0;
        code = httpConnection.getResponseCode();
      }
      ObjectInputStream input = new ObjectInputStream( servletConnection.getInputStream() );
      try{
        url = (String) input.readObject();
      }finally{
        input.close();
      }
      System.out.println("url loaded:"+url);
      return url;
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }
  }
  
  public MultiMediaVersionType[] getImageVersions(String idString){
    MultiMediaVersionType[] types=null;
    String url=null;
    try{
      System.out.println("loads imageversions");
      String location = this.addSessionID(this.versionLoc);
      String separator="?";
      if(location.indexOf("?")>0){
        separator = "&";
      }
      location += separator + "imageId="+idString;
      URLConnection servletConnection = this.connect(location);
      servletConnection.setDoInput( true );
      servletConnection.setDoOutput( true );
      if( servletConnection instanceof HttpURLConnection){
        HttpURLConnection httpConnection = (HttpURLConnection)servletConnection;
        int code = 0;
        code = httpConnection.getResponseCode();
      }
      ObjectInputStream input = new ObjectInputStream( servletConnection.getInputStream() );
      try{
        types = (MultiMediaVersionType[]) input.readObject();
      }finally{
        input.close();
      }
      System.out.println("types returned from server:"+types.length);
      
    }catch(Exception e){
      types = new MultiMediaVersionType[0];
    }
    return types;
  }
  
  URLConnection connect(String baseUrl)throws java.io.IOException{
    /* this method attepts to separate the baseUrl from application context 
     * since the ; is used for the sessionid as well as to send parameters from
     * the client, in this case parameters are normally the marker(flag) used by bea
     * weblogic to determine if client is awaiting a webpage or a serialized/xml result.
     * Normally always serialized objects are requested but we can never know.
     * so in this method we try to catch any parameters and then relocate them acoording to
     * acceptable formats for http request.
     */
    String paramName=null;
    String paramValue=null;
    if(baseUrl.indexOf(";")>0){
      paramName=baseUrl.substring(baseUrl.indexOf(";")+1,baseUrl.indexOf("="));
      int paramIndex = baseUrl.indexOf("?");
      if(paramIndex>0){
        paramValue=baseUrl.substring(baseUrl.indexOf("=")+1,paramIndex);
        baseUrl =  baseUrl.substring(0,baseUrl.indexOf(";")) + baseUrl.substring(paramIndex);
      }
      else{
        paramValue=baseUrl.substring(baseUrl.indexOf("=")+1);
        baseUrl=baseUrl.substring(0,baseUrl.indexOf(";"));
      }
    }
    URL url = null;
    URLConnection connection = null;
    System.out.println("url:"+baseUrl);
    System.out.println("param:"+paramName);
    System.out.println("value:"+paramValue);
    url = new URL(baseUrl);
    connection = url.openConnection();
    if(paramName!=null){
      connection.setRequestProperty(paramName,paramValue);
    }
    return connection;
  }
  
}
