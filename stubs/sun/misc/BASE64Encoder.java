// Stand-in for the JDK-internal sun.misc.BASE64Encoder: real Base64 through java.util.Base64 (57 bytes, 76 chars, a newline per line).
package sun.misc;

import java.util.Arrays;
import java.util.Base64;

public class BASE64Encoder {

    public String encodeBuffer(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i += 57) {
            // Ends every line with '\n'; the JDK class uses the platform line separator.
            sb.append(Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, i, Math.min(data.length, i + 57)))).append('\n');
        }
        return sb.toString();
    }
}
