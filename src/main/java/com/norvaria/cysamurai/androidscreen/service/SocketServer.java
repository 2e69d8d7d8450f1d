/*
 * Accepts TCP connections on the configured port and turns the JSON objects clients send into
 * SocketMsg events posted on EventBus. startServerAsync runs the blocking accept loop on a new
 * thread and hands each accepted socket to a cached thread pool. There onAcceptRemotePeer reads
 * until end of stream and splits the bytes into top-level objects by counting braces outside
 * quoted strings. stopServerAsync clears the loop flag and closes the listening socket.
 */
package com.norvaria.cysamurai.androidscreen.service;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvaria.cysamurai.androidscreen.socket.beans.SocketMsg;
import com.norvaria.cysamurai.androidscreen.socket.beans.WebConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class SocketServer {

    private ServerSocket serverSocket;
    private SocketMsg socketMsg;
    private WebConfig webConfig;
    /**
     * Keeps the accept loop running; startServerAsync sets it before its thread starts and
     * stopServerAsync clears it.
     */
    private boolean isEnable;
    private ExecutorService threadPool;
    private boolean threadDisable=false;
    private List<SocketMsg> msgList;

    public SocketServer() {
    }


    public SocketServer(WebConfig webConfig) {
        this.webConfig = webConfig;
        // A cached pool adds threads for concurrent connections and reuses idle ones, so one slow
        // client does not hold up the others.
        threadPool = Executors.newCachedThreadPool();

    }

    public void startServerAsync() {
        isEnable = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                doProcSync();
            }
        }).start();
    }

    public void stopServerAsync() throws IOException {
        // Does nothing unless startServerAsync has run; closing the socket makes a blocked accept
        // throw, which ends the loop in doProcSync through its catch.
        if (!isEnable) {
            return;
        }
        isEnable = false;
        serverSocket.close();
        serverSocket = null;
    }

    private void doProcSync() {
        try {
            // 在配置的端口上创建一个ServerSocket
            final InetSocketAddress socketAddress = new InetSocketAddress(webConfig.getPort());
            serverSocket = new ServerSocket();
            // A failed bind, such as a port already in use, lands in the catch below, and the
            // thread ends without listening.
            serverSocket.bind(socketAddress);
            // 循环询问客户及连接
            while (isEnable) {
                // 程序将会等待客户端连接进来
                final Socket remotePeer = serverSocket.accept();
                // Each connection is read on a pool thread so that accept can take the next client
                // at once.
                threadPool.submit(new Runnable() {
                    public void run() {
                        onAcceptRemotePeer(remotePeer);
                    }
                });
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void onAcceptRemotePeer(final Socket socket) {
        //关闭输入流也就关闭了连接
        try (InputStream inputStream = socket.getInputStream()) {
            byte[] buffer = new byte[4096];
            int count;
            //一条消息可能分几次读到，一次也可能读到几条：按大括号的层数取出每条完整的消息
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            // Brace depth counted outside string literals; a complete top-level object ends when
            // it falls back to 0.
            int depth = 0;
            boolean quoted = false;
            boolean escaped = false;
            // Reads until the client closes its side; an object still unfinished at that point is
            // never posted.
            while ((count = inputStream.read(buffer)) != -1) {
                Log.d("socket:", new String(buffer, 0, count));
                for (int i = 0; i < count; i++) {
                    // Bytes are compared one at a time; UTF-8 multibyte sequences use only bytes
                    // of 0x80 and above, so they never match a brace, quote or backslash.
                    byte b = buffer[i];
                    // Between objects anything but an opening brace is skipped, such as line
                    // breaks separating messages.
                    if (depth == 0 && b != '{') {
                        continue;
                    }
                    message.write(b);
                    if (quoted) {
                        // Inside a string a quote ends it only if it is not escaped; escaped is
                        // read before being updated, so in a\"b the backslash keeps the next quote
                        // inside the string, while a double backslash cancels itself.
                        quoted = escaped || b != '"';
                        escaped = !escaped && b == '\\';
                    } else if (b == '"') {
                        quoted = true;
                    } else if (b == '{') {
                        depth++;
                    } else if (b == '}' && --depth == 0) {
                        //解析并发送消息
                        SocketMsg socketMsg = JSONObject.parseObject(message.toString("UTF-8"), SocketMsg.class);
                        // Cleared so that the next object starts from an empty buffer.
                        message.reset();
                        Log.d("sss",JSON.toJSONString(socketMsg));
                        // Posted from this pool thread; a subscriber using ThreadMode.MAIN, as the
                        // activity does, receives it on the main thread.
                        EventBus.getDefault().post(socketMsg);
                    }
                }
            }


        } catch (IOException e) {
            e.printStackTrace();

        }

    }
}
