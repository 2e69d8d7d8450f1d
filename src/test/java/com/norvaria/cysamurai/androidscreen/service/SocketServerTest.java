/*
 * Checks that SocketServer frees its port after an asynchronous stop. It also provides send(), a
 * retrying client that the activity tests use to deliver messages.
 */
package com.norvaria.cysamurai.androidscreen.service;

import static org.junit.Assert.fail;

import com.norvaria.cysamurai.androidscreen.socket.beans.WebConfig;

import java.net.ConnectException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class SocketServerTest {

    @Test
    public void stopServerAsyncClosesThePort() throws Exception {
        WebConfig webConfig = new WebConfig();
        webConfig.setPort(9601);
        SocketServer socketServer = new SocketServer(webConfig);
        socketServer.startServerAsync();
        // Sending an empty message just waits, through send's retries, until the server is
        // listening.
        send(9601, "");
        socketServer.stopServerAsync();
        //关闭是异步的：阻塞在accept的线程退出后端口才真正关闭
        for (int i = 0; i < 50; i++) {
            try {
                new Socket("localhost", 9601).close();
            } catch (ConnectException expected) {
                return;
            }
            Thread.sleep(100);
        }
        fail("port 9601 still accepts");
    }

    //发送一条消息，服务还没开始监听时稍后重试
    public static void send(int port, String text) throws Exception {
        // Tries 101 times at 100 ms intervals, about 10 s, and rethrows the last ConnectException;
        // the socket is closed right after each successful write.
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("localhost", port)) {
                socket.getOutputStream().write(text.getBytes(StandardCharsets.UTF_8));
                return;
            } catch (ConnectException e) {
                if (i == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
