package org.semanticweb.kaon2;

import java.io.IOException;

/** Thread for running an OutputChannel in the background. */

final class BackgroundRunner extends Thread {
    final OutputChannel channel;
    
    BackgroundRunner(OutputChannel channel) {
        this.channel=channel;
    }
    
    public void run() {
        try {
            channel.transfer();
        } catch (IOException ignore) {
        }
    }
}
