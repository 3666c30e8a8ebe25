// Stand-in for the BlackBerry device API (net.rim.device.api.compress.GZIPInputStream): the real one is
// the BlackBerry device itself. It hands the decompression on to java.util.zip and, like the device's
// class, knows how much data is left (available()).
package net.rim.device.api.compress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GZIPInputStream extends InputStream
{
    private final ByteArrayInputStream data;

    public GZIPInputStream( InputStream input, int bufferSize ) throws IOException
    {
        java.util.zip.GZIPInputStream gzip = new java.util.zip.GZIPInputStream( input, bufferSize );
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for ( int n; ( n = gzip.read( buffer ) ) > 0; )
        {
            out.write( buffer, 0, n );
        }
        data = new ByteArrayInputStream( out.toByteArray() );
    }

    public int read()
    {
        return data.read();
    }

    public int read( byte[] b, int off, int len )
    {
        return data.read( b, off, len );
    }

    public int available()
    {
        return data.available();
    }
}
