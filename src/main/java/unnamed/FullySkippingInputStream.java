/*
 * Wraps a stream so that skip(n) keeps going until n bytes are passed or the stream ends, instead
 * of stopping at the first short skip.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FullySkippingInputStream extends FilterInputStream {

    public FullySkippingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long totalSkipped = 0L;
        while (totalSkipped < n) {
            long skipped = in.skip(n-totalSkipped);
            // When the inner skip makes no progress, one byte is read instead: -1 returns the
            // count so far, and any other byte counts as one. Example: with n=10, the inner stream
            // skips 4, then 0 plus one byte read (total 5), then 5, for a total of 10.
            if (skipped == 0L) {
            	if(read()<0){
            		return totalSkipped;
            	}else{
            		totalSkipped++;
            	}
            }
            totalSkipped += skipped;
        }
        return totalSkipped;
    }
}
