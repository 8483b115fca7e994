/*
 * Holds a byte array with an int size; only subclasses in this package can construct it.
 */
package unnamed;

/**
 * ByteArrays
 */
public abstract class ByteChunk {

	public byte[] data;
	public int size;

	ByteChunk(){
		
	}
}
