/*
 * Checks PingParser on a sample ping output. With exit code 0 it reads the loss percentage, the
 * min, avg and max times and the ttl. With code 1 it keeps the code but leaves loss at 0. Empty
 * output with code 0 gives null.
 */
package com.dordatec.network.ping;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PingParserTest {

    @Test
    public void parsesLossTimesAndTtlOnlyForASuccessfulRun() {
        // The lines are joined without newlines, so the parser has to find its fields inside one
        // unbroken string.
        String output = "PING 10.0.0.9 (10.0.0.9) 56(84) bytes of data."
                + "64 bytes from 10.0.0.9: icmp_seq=1 ttl=57 time=12.1 ms"
                + "--- 10.0.0.9 ping statistics ---"
                + "3 packets transmitted, 2 received, 33% packet loss, time 2003ms"
                + "rtt min/avg/max/mdev = 11.500/12.100/12.700/0.600 ms";
        PingParser.PingResult result = new PingParser(output, 0).parse();
        assertEquals(33, result.getLossPack());
        assertEquals(11.5, result.getMinTime(), 0);
        assertEquals(12.1, result.getAvgTime(), 0);
        assertEquals(12.7, result.getMaxTime(), 0);
        assertEquals(57, result.getTtlLeastCount());

        PingParser.PingResult failed = new PingParser(output, 1).parse();
        assertEquals(1, failed.getCode());
        // For a failed run the 33% in the text is ignored.
        assertEquals(0, failed.getLossPack());
        assertNull(new PingParser("", 0).parse());
    }
}
