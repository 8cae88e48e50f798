/*
 * Pairs a name with an integer code, and toString prints the name followed by a quote, then the
 * code, then a closing brace.
 */
package app.http;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

public class NamedCode

{

    public String name;

    public int code;



    public NamedCode(String name, int code)

    {

        this.name = name;

        this.code = code;

    }



    @Override

    public String toString()

    {

        return XorStringDecoder.decode(new byte[]{}, 254) +

                name + '\'' +

                StringDecoder.decode(new byte[]{}, 69) + code +

                '}';

    }

}
