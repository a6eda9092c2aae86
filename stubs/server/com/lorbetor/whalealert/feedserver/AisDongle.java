/*
 * Stands in for an AIS receiver dongle on the network; a test-side program, no part of the app.
 * Each connection gets the bytes of stubs/data/ais.txt, then the dongle closes it.
 */
package com.lorbetor.whalealert.feedserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class AisDongle {

    /** The app's default dongle port (preference ais_dongle_port). */
    public static final int PORT = 1085;

    private static ServerSocket serverSocket;

    /** Starts listening on 127.0.0.1:port once; later calls do nothing. */
    public static synchronized void start(int port) throws IOException {
        if (serverSocket != null) {
            return;
        }
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(AisDongle::serve, "ais-dongle");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve() {
        while (true) {
            try (Socket socket = serverSocket.accept()) {
                OutputStream out = socket.getOutputStream();
                out.write(Files.readAllBytes(new File(FeedServer.DATA, "ais.txt").toPath()));
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
