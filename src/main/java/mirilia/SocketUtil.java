package mirilia;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

import util.DefaultLogManager;

/**
SocketUtil

Class for opening Input/Output streams on a Socket and for negotiating
the port to connect to.
*/
public class SocketUtil {
	
  private Socket socket;
  private BufferedInputStream input;
  private IPvxOutputStream output;
  private int port;

  /** Constructor for the SocketUtil class
  @param socket the socket to use
  */
  public SocketUtil(Socket socket) {
    this.socket = socket;
  }
  
  /** Constructor that keeps no socket.
  @param configFile not used
  */
  public SocketUtil(String configFile) {
  }

  //returns the port number established in getNtPort()
  public int getPort(){ return port; }

	public BufferedInputStream getDataStream () throws IOException{
    return new BufferedInputStream(new DataInputStream(socket.getInputStream()));
	}
  
  public BufferedInputStream getBufferdInputStream() throws IOException{
    return new BufferedInputStream(socket.getInputStream());
  }

  public IPvxReader getBufferdReader() throws IOException {
    return new DefaultSocketReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
  }

  public IPvxOutputStream getBufferdOutputStream() throws IOException{
    return new DefaultSocketOutputStream(socket.getOutputStream()); 
  }

  public DataInputStream getUnbufferedDataStream()throws IOException{
    return new DataInputStream(socket.getInputStream());
  }

  public InputStream getJustInputStream()throws IOException{
  return socket.getInputStream();  
  } 

  public OutputStream getPrintStream() throws IOException{
    return socket.getOutputStream(); 
  }

  /* Sends the connection string ('|' is sent as 0x8a) or, if it is empty,
     a default one built from prog, then reads back the port number. */

  public int getNtPort(String prog, String connectStr, int hostPort){

    try{
      output = getBufferdOutputStream();
      input = getBufferdInputStream();

      if(!connectStr.equals("")){
        for(int x=0; x < connectStr.length(); x++){
          if(connectStr.charAt(x) == '|'){
            output.write((byte)0x8a); 
          }else{
          output.write((byte)connectStr.charAt(x));
          }
        }
      }else{
        output.write((byte)86);
        output.write((byte)50);
        output.write((byte)0x8a); 
        if(!prog.equals("")){
          for(int x=0; x < prog.length(); x++){
            output.write((byte)prog.charAt(x));
          }
        }
        output.write((byte)0x8a);
        output.write((byte)84);
        output.write((byte)48);
        output.write((byte)0x8a);
      }

      output.flush();

      // waits for the answer's first byte: over TLS nothing is available until a read
      input.mark(1);
      if(input.read() == -1){
        throw new IOException("Connection closed before port was received");
      }
      input.reset();
      int available = input.available();
      byte[] portNum = new byte[available];
      input.read(portNum, 0, available);

      while(available == 0){
        available = input.available();
        portNum = new byte[available];
        input.read(portNum, 0, available);
      }

      int bytesToCopy;
      if(portNum[portNum.length-1] == (byte)0x8a){
        bytesToCopy = portNum.length - 1;
      }else{
        bytesToCopy = portNum.length;
      }
      StringBuffer portS = new StringBuffer();
      for(int i =0; i < bytesToCopy; i++){
        portS.append((char)portNum[i]);
      }

      port = Integer.parseInt(portS.toString());
      
      if(port != hostPort){
        input.close();
        output.close();
      }

    }catch(IOException ioe){
      DefaultLogManager.log(1, "IOException: " + ioe);
      ioe.printStackTrace();
    }

  return port;
  }

  public int getNtPort(String prog, String connectStr)
  {
    return getNtPort(prog, connectStr, -1);
  }
}
