// Small stand-in for the RTSP server library's StreamServer (cn.com.ava.rtspserver), written for
// this project. It does not speak RTSP.
package cn.com.ava.rtspserver.network;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Listens on the port on loopback only. Each client that connects is reported through the
 * callback and then gets the pushed frames as a raw H.264 byte stream (no RTSP/RTP); a client
 * whose connection breaks is reported as stopped. Frames go out on a sender thread, so push()
 * may be called from the UI thread.
 */
public class StreamServer {

    public interface StreamServerCallback {
        void onStreamStarted(InetAddress clientAddress, String clientName, String serverAddress, long serverPort);

        void onStreamStopped(InetAddress clientAddress, String clientName, String serverAddress, long serverPort);

        void onControlRequest(String name, String content);

        void onZoom(float zoom);

        void onTorch(boolean torch);

        void onNewConnection();
    }

    private final StreamServerCallback callback;
    private final ServerSocket serverSocket;
    private final int port;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final BlockingQueue<VideoFrame> frames = new LinkedBlockingQueue<>(60);
    private final Thread acceptThread;
    private final Thread sendThread;
    private volatile boolean closed;
    private volatile boolean h264Available;
    private boolean wiFiAvailable;
    private boolean audioAvailable;
    private boolean torch;
    private long frameCount;

    public StreamServer(StreamServerCallback callback, int port) throws IOException {
        this.callback = callback;
        this.port = port;
        serverSocket = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "StreamServer-accept");
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop();
            }
        }, "StreamServer-send");
        acceptThread.setDaemon(true);
        sendThread.setDaemon(true);
        acceptThread.start();
        sendThread.start();
    }

    public void setWiFiAvailable(boolean wiFiAvailable) {
        this.wiFiAvailable = wiFiAvailable;
    }

    public void setH264Available(boolean h264Available) {
        this.h264Available = h264Available;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        this.audioAvailable = audioAvailable;
    }

    public void setTorch(boolean torch) {
        this.torch = torch;
    }

    /** Queues a frame for the connected clients; when the queue is full the oldest frame is dropped. */
    public void push(VideoFrame frame) throws InterruptedException {
        if (closed || !h264Available) {
            return;
        }
        frameCount++;
        while (!frames.offer(frame)) {
            frames.poll();
        }
    }

    public void close() {
        closed = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        sendThread.interrupt();
        for (Socket client : clients) {
            drop(client);
        }
        frames.clear();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket client = serverSocket.accept();
                clients.add(client);
                callback.onNewConnection();
                callback.onStreamStarted(client.getInetAddress(), client.getInetAddress().getHostAddress(),
                        serverSocket.getInetAddress().getHostAddress(), port);
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    private void sendLoop() {
        while (!closed) {
            VideoFrame frame;
            try {
                frame = frames.take();
            } catch (InterruptedException e) {
                return;
            }
            for (Socket client : clients) {
                try {
                    OutputStream out = client.getOutputStream();
                    out.write(frame.getData());
                    out.flush();
                } catch (IOException e) {
                    drop(client);
                }
            }
        }
    }

    private void drop(Socket client) {
        if (!clients.remove(client)) {
            return;
        }
        try {
            client.close();
        } catch (IOException ignored) {
        }
        callback.onStreamStopped(client.getInetAddress(), client.getInetAddress().getHostAddress(),
                serverSocket.getInetAddress().getHostAddress(), port);
    }
}
