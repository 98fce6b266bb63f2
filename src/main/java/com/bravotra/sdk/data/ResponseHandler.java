/*
 * SAX handler that keeps DefaultHandler's no-op content callbacks, adding no members of its own.
 */
package com.bravotra.sdk.data;

import org.xml.sax.helpers.DefaultHandler;

public class ResponseHandler extends DefaultHandler {
}
