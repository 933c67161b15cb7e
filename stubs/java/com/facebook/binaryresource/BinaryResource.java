// Stand-in for Fresco (com.facebook): a cached byte resource; not the vendor's code.
package com.facebook.binaryresource;

public interface BinaryResource {
}
