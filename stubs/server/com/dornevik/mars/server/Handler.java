// The app's stand-in server (not the real service): one answer builder for one (host, path) or gateway API.
package com.dornevik.mars.server;

/**
 * Builds the reply to one request from the shipped data and the state earlier requests left.
 */
public interface Handler {

    Reply handle(Req req) throws Exception;
}
