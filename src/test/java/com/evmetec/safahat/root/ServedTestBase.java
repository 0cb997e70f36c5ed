package com.evmetec.safahat.root;

import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.After;
import org.junit.Before;

import stubs.ContentServer;

/** Starts the stand-in content server before each test and stops it after. */
public abstract class ServedTestBase extends AppTestBase {

    HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(new File("stubs/files"));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }
}
