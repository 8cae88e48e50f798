/*
 * Follows the nesting of interceptors in one chain through start, result and finish callbacks.
 * chainStack holds every open interceptor, while recordStack and records get an IpRecord only for
 * interceptors whose name is in trackedNames. On finish, the innermost record is popped and given
 * its total elapsed time plus that time minus the previous finished record's elapsed time. When no
 * interceptor is open and flushing is allowed, records is sent to the collector as one
 * TimingEvent.
 */
package com.vivo.httpdns.timing;

import com.vivo.httpdns.BaseCollector;
import com.vivo.httpdns.cache2.DnsRecord;
import com.vivo.httpdns.chain.Interceptor;
import com.vivo.httpdns.chain.InterceptorListener;
import com.vivo.httpdns.config.Config;
import com.vivo.httpdns.http.DnsHttpRequest;
import com.vivo.httpdns.interceptor.CacheInterceptor;
import com.vivo.httpdns.f.resolve.HttpRequestInterceptor;
import com.vivo.httpdns.log.HttpDnsLogger;
import com.vivo.httpdns.cache.IpRecord;
import com.vivo.httpdns.report.TimingEvent;
import com.vivo.httpdns.response.Response2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

/**
 * InterceptorListener that records timing for the tracked interceptors of a call chain
 * and hands the collected records to the collector once the chain has finished.
 */
public class RequestTimingListener implements InterceptorListener<Response2> {
    private static final String TAG = null;
    /**
     * Number of tracked interceptors currently open: raised in onInterceptorStart and lowered in
     * onInterceptorFinish.
     */
    private int depth = 0;
    private final List<IpRecord> records;
    /**
     * Open tracked records, innermost on top, while records keeps every record in start order for
     * flushing.
     */
    private final Stack<IpRecord> recordStack;
    private final Stack<Interceptor<Response2>> chainStack;
    private boolean flushEnabled;
    /**
     * Record of the last finished tracked interceptor, whose elapsed time is subtracted from the
     * next one's. Example: an inner stage started at 1050 ends at 1300 with timeout 250, then its
     * outer stage started at 1000 ends at 1400, giving timeout 400 and ttl 400 minus 250, or 150.
     */
    private IpRecord previousRecord;
    private final BaseCollector collector;
    // names of the interceptors whose timing is recorded
    private final List<String> trackedNames;

    public RequestTimingListener(BaseCollector collector) {
        this.flushEnabled = true;
        this.records = new ArrayList<>();
        this.recordStack = new Stack<>();
        this.chainStack = new Stack<>();
        this.collector = collector;
        this.trackedNames = new ArrayList<>();
        this.trackedNames.add(XorStringDecoder.decodeXor(new byte[]{}, 174));
        this.trackedNames.add(StringDecoder.decode(new byte[]{}, 79));
        this.trackedNames.add(StringDecoder.decode(new byte[]{}, 64));
        this.trackedNames.add(StringDecoder.decode(new byte[]{}, 199));
    }

    @Override
    public void onInterceptorFinish(Interceptor.Chain<Response2> chain, Interceptor<Response2> chainName) {
        boolean isTraceEnabled = HttpDnsLogger.traceEnabled;
        if (isTraceEnabled) {
            String str1 = StringDecoder.decode(new byte[]{}, 176);
            String str2 = str1 + chainName.getName();
            HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 15), str2);
        }

        // Removed by equality rather than popped, so an interceptor still leaves the stack if it
        // finishes out of order.
        this.chainStack.remove(chainName);
        if (this.trackedNames.contains(chainName.getName())) {
            // Assumes each tracked finish matches an earlier tracked start, since Stack.pop on an
            // empty stack throws EmptyStackException.
            IpRecord ipRecord = this.recordStack.pop();
            if (ipRecord != null) {
                long now = System.currentTimeMillis();
                long duration = now - ipRecord.getCreatedAt();
                ipRecord.setTimeout(duration);
                // With no earlier finished record nothing is subtracted, so the first finishing
                // record gets a ttl equal to its timeout.
                long timeout = this.previousRecord != null ? this.previousRecord.getTimeout() : 0L;
                ipRecord.setTtl(now - ipRecord.getCreatedAt() - timeout);
                if (isTraceEnabled) {
                    String msg = XorStringDecoder.decodeXor(new byte[]{}, 113) + chainName.getName() + XorStringDecoder.decodeXor(new byte[]{}, 74) + ipRecord.getTtl();
                    HttpDnsLogger.info(StringDecoder.decode(new byte[]{}, 49), msg);
                }
            }

            // Stored even when the popped record is null, so the next subtraction then uses 0.
            this.previousRecord = ipRecord;
            --this.depth;
        }

        // Fires only when the outermost interceptor has finished and strict mode has not switched
        // flushing off.
        if (this.chainStack.isEmpty() && this.flushEnabled) {
            this.flush();
        }

    }

    @Override
    public void onInterceptorStart(Interceptor.Chain<Response2> chain, Interceptor<Response2> chainName) {
        if (HttpDnsLogger.traceEnabled) {
            String msg = XorStringDecoder.decodeXor(new byte[]{}, 50) + chainName.getName();
            HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 2), msg);
        }

        // Pushed before the tracked-name check, so untracked interceptors also keep the chain open
        // and delay the flush.
        this.chainStack.add(chainName);
        if (this.trackedNames.contains(chainName.getName())) {
            // depth is read before it is incremented and setWeight reads it after. For example,
            // the first tracked start gets depth 0 and weight 1.
            IpRecord ipRecord = new IpRecord(this.depth++, chainName.getName());
            // This cast throws ClassCastException if the context's request is not a
            // DnsHttpRequest.
            DnsHttpRequest request = (DnsHttpRequest) chain.getContext().getRequest();
            Config config = chain.getContext().getConfig();
            ipRecord.setPriority(request.getPriority()).setIp(chainName.getName()).setRegion(config.isHttps() ? StringDecoder.decode(new byte[]{}, 126) : StringDecoder.decode(new byte[]{}, 165)).setRegion(request.getRegion()).setProtocol(request.getProtocol()).setWeight(this.depth);
            if (request.isFallbackEnabled()) {
                ipRecord.setPreferred(true);
            }

            // In strict mode, starting a CacheInterceptor turns flushing off and starting any
            // other tracked interceptor turns it back on, so the last such start decides. Outside
            // strict mode the flag is left as it was.
            if (request.isStrictMode()) {
                ipRecord.setIpv6(true);
                if (chainName instanceof CacheInterceptor) {
                    this.flushEnabled = false;
                } else {
                    this.flushEnabled = true;
                }
            }

            this.recordStack.add(ipRecord);
            this.records.add(ipRecord);
        }

    }

    @Override
    public void onInterceptorResult(Interceptor.Chain<Response2> stringInterceptorChain, Interceptor<Response2> dnsHttpCallInterceptor, Response2 httpDnsResponse) {
        // A result that arrives while no tracked record is open is only logged as a warning and is
        // not recorded.
        if (this.recordStack.isEmpty()) {
            HttpDnsLogger.warn(StringDecoder.decode(new byte[]{}, 114), XorStringDecoder.decodeXor(new byte[]{}, 243));
        } else {
            // Peek, not pop, gives the result to the innermost open tracked record, which belongs
            // to an outer stage when the reporting interceptor is untracked.
            IpRecord ipRecord = this.recordStack.peek();
            if (httpDnsResponse != null && ipRecord != null) {
                ipRecord.setDomain(httpDnsResponse.getDomain());
                ipRecord.setIp(httpDnsResponse.getIp());
                // Only an HttpRequestInterceptor result puts the response ttl on the record, and a
                // later finish of that record replaces it with the computed value.
                if (dnsHttpCallInterceptor instanceof HttpRequestInterceptor) {
                    ipRecord.setExtended(true);
                    ipRecord.setTtl(httpDnsResponse.getTtl());
                }

                DnsRecord httpDnsInfo = httpDnsResponse.getRecord();
                String serverIps;
                // Server name and priority are set only when the response carries a DnsRecord,
                // while the log falls back to an empty string.
                if (httpDnsInfo != null) {
                    serverIps = Arrays.toString(httpDnsInfo.getIps());
                    ipRecord.setServerName(serverIps).setPriority(httpDnsResponse.getPriority());
                } else {
                    serverIps = "";
                }

                String interceptName = dnsHttpCallInterceptor != null ? dnsHttpCallInterceptor.getName() : XorStringDecoder.decodeXor(new byte[]{}, 123);
                if (HttpDnsLogger.traceEnabled) {
                    String msg = StringDecoder.decode(new byte[]{}, 31) + interceptName + StringDecoder.decode(new byte[]{}, 90) + httpDnsResponse.getPriority() + XorStringDecoder.decodeXor(new byte[]{}, 237) + httpDnsResponse.getIp() + StringDecoder.decode(new byte[]{}, 202) + httpDnsResponse.getTtl() + StringDecoder.decode(new byte[]{}, 149) + httpDnsResponse.getDomain() + XorStringDecoder.decodeXor(new byte[]{}, 198) + serverIps;
                    HttpDnsLogger.info(XorStringDecoder.decodeXor(new byte[]{}, 78), msg);
                }

            }
        }
    }

    /**
     * Does nothing without a collector, and the records list itself is handed to the event rather
     * than a snapshot of it.
     */
    private void flush() {
        if (this.collector != null) {
            List<IpRecord> dnsRecords = this.records;
            TimingEvent event = TimingEvent.create(XorStringDecoder.decodeXor(new byte[]{}, 250), dnsRecords);
            this.collector.dealEvent(event);
        }

    }
}
