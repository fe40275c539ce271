/*
 * Keeps one relay allocation on a server, together with its permissions and channels, using
 * StunClient's request and event machinery. Each public operation stores its arguments in fields
 * and calls dispatch, which lets only one action run at a time. The worker builds a StunMessage,
 * copies its attributes into the request attribute list, sends it and blocks in waitForResponse.
 * onTimer refreshes resources before they expire and removes expired ones, reporting removals to
 * the listener. Incoming channel-framed data is unpacked and passed to the listener; anything else
 * goes to the base class.
 */
package EvbeTo;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class TurnClient extends StunClient {
   /**
    * Last successful allocate response; null means no allocation, and every worker except allocate
    * fails through ensureAllocation while it is null.
    */
   private StunMessage allocation = null;
   /**
    * Seconds; sent as the requested lifetime on allocate, then replaced by the lifetime the server
    * returns on each allocate or refresh.
    */
   private int lifetime = 600;
   /**
    * Epoch seconds of the last successful allocate or refresh; together with lifetime it gives
    * remainingLifetime.
    */
   private long allocatedAt = 0L;
   private boolean dontFragment = false;
   private boolean evenPort = false;
   private boolean evenPortReserveNext = false;
   /**
    * Hex text. When non-empty it is sent on allocate instead of the even-port request, and a token
    * in the allocate response overwrites it.
    */
   private String reservationToken = "";
   private boolean enabled = true;
   /**
    * True while onTimer is refreshing. It blocks a second timer pass, and sendIndication and
    * sendChannelData process events once when they see it.
    */
   private boolean refreshing = false;
   /**
    * Set by a refresh with lifetime 0 so that error 437 in waitForResponse is logged instead of
    * thrown; cleared with the allocation.
    */
   private boolean deleting = false;
   private HexDumper trace = new HexDumper();
   /**
    * Seconds before expiry at which onTimer refreshes the allocation; peerRetention does the same
    * for channels and permissions.
    */
   private int allocationRetention = 60;
   private int peerRetention = 60;
   /**
    * 0 when idle, otherwise the action code running in dispatch.
    */
   private int pendingAction = 0;
   private int refreshLifetime = 0;
   /**
    * Arguments handed from the public methods to dispatch; channelNumber also carries
    * bindChannel's result back to requestChannel.
    */
   private String peerAddress = "";
   private int peerPort = 0;
   private String channelNumber = "";
   private byte[] channelData = TurnClient.EMPTY_BYTES;
   private boolean dtlsCompat = false;
   private int addressFamily = 0;
   /**
    * TurnPermission entries, at most one per remote host, because findPermission is checked before
    * every add.
    */
   private Vector permissions = new Vector();
   /**
    * TurnChannel entries keyed by channel number as decimal text.
    */
   private Hashtable channels = new Hashtable();
   private TurnListener listener = null;

   public TurnClient(TurnListener listener, Object tcpListener) {
      super(listener, tcpListener);
      // The parameter is already a TurnListener, so this test only skips null; each notify and
      // forwarding method checks listener for null.
      if (listener instanceof TurnListener) {
         this.listener = listener;
      }
   }

   // Refreshes the allocation, channels and permissions shortly before they expire.
   @Override
   void onTimer(int secondsElapsed) throws ComponentException {
      super.onTimer(secondsElapsed);
      // While an action is running, any refresh would fail as busy, so the whole pass waits for
      // the next tick.
      if (this.pendingAction != 0) {
         return;
      } else {
         if (this.enabled && !this.refreshing) {
            synchronized(this.lock) {
               if (this.allocation != null && this.remainingLifetime() > 0) {
                  // With the default lifetime 600 and allocationRetention 60, a refresh starts
                  // once 60 seconds or fewer remain, about 540 seconds after allocating.
                  if (this.remainingLifetime() <= this.allocationRetention) {
                     try {
                        this.refreshing = true;
                        this.logInfo("Refreshing allocation.", "REQUEST");
                        // Asks for the current lifetime, which after the first response is the
                        // value the server granted.
                        this.refreshAllocation(this.getLifetime());
                     } finally {
                        this.refreshing = false;
                     }
                  }
               } else if (this.allocation != null) {
                  this.clearAllocation();
               }
            }

            synchronized(this.lock) {
               try {
                  this.refreshing = true;
                  Vector refreshedHosts = new Vector();
                  KeyIterator keys = HashtableUtil.keys(this.channels);

                  while (keys.hasNext()) {
                     TurnChannel channel = (TurnChannel)HashtableUtil.get(this.channels, keys.next());
                     // Expired channels are removed and reported; live auto-refresh ones within
                     // peerRetention seconds of expiry are bound again.
                     if (channel.getRemainingTime() <= 0) {
                        this.removeChannel(channel);
                        continue;
                     }

                     // refreshedHosts allows one refresh per remote host per pass. The permission
                     // loop shares this set, so a host just re-bound through a channel gets no
                     // separate permission refresh; bindChannel renews that permission itself.
                     if (channel.isAutoRefresh() && channel.getRemainingTime() <= this.peerRetention && !refreshedHosts.contains(channel.getRemoteHost())) {
                        refreshedHosts.add(channel.getRemoteHost());
                        this.logInfo("Refreshing channel.", "REQUEST");
                        this.requestChannel(channel.getRemoteHost(), channel.getRemotePort());
                     }
                  }

                  // Walking backwards keeps the unvisited indices valid when removePermission
                  // shrinks the vector.
                  for(int i = this.permissions.size() - 1; i >= 0; --i) {
                     TurnPermission perm = (TurnPermission)this.permissions.elementAt(i);
                     if (perm != null) {
                        if (perm.getRemainingTime() <= 0) {
                           this.removePermission(perm);
                        } else if (perm.isAutoRefresh() && perm.getRemainingTime() <= this.peerRetention) {
                           if (!refreshedHosts.contains(perm.getRemoteHost())) {
                              refreshedHosts.add(perm.getRemoteHost());
                              this.logInfo("Refreshing permission.", "REQUEST");
                              this.createPermission(perm.getRemoteHost());
                           }
                        }
                     }
                  }
               } finally {
                  this.refreshing = false;
               }
            }
         }

      }
   }

   public void allocate() throws ComponentException {
      this.dispatch(2);
   }

   /**
    * A lifetime of 0 deletes the allocation: sendRefresh then clears it along with all channels
    * and permissions.
    */
   public void refreshAllocation(int lifetime) throws ComponentException {
      this.refreshLifetime = lifetime;
      this.dispatch(1);
   }

   /**
    * Returns the number bindChannel stored in channelNumber; an existing number for the same host
    * and port is reused.
    */
   public String requestChannel(String remoteHost, int remotePort) throws ComponentException {
      this.peerAddress = remoteHost;
      this.peerPort = remotePort;
      this.dispatch(4);
      return this.channelNumber;
   }

   /**
    * remoteHosts may list several hosts separated by ";", and one request covers all of them.
    */
   public void createPermission(String remoteHosts) throws ComponentException {
      this.peerAddress = remoteHosts;
      this.dispatch(3);
   }

   public void sendToChannel(String channel, byte[] data) throws ComponentException {
      this.channelNumber = channel;
      this.channelData = data;
      this.dispatch(6);
   }

   /**
    * Needs a live permission for remoteHost; the data is sent without waiting for a reply.
    */
   public void send(String remoteHost, int remotePort, byte[] data) throws ComponentException {
      this.peerAddress = remoteHost;
      this.peerPort = remotePort;
      this.channelData = data;
      this.dispatch(5);
   }

   /**
    * Action codes: 1 refresh, 2 allocate, 3 permissions, 4 channel bind, 5 send to peer, 6 channel
    * data.
    */
   private void dispatch(int action) throws ComponentException {
      synchronized(this.lock) {
         // The check and the set happen under lock, so a second caller during a pending action
         // gets error 2000 instead of running alongside it.
         if (this.pendingAction != 0) {
            throw new ComponentException(2000, "Busy performing current action.");
         }

         this.pendingAction = action;
      }

      // The action runs outside this lock, and each worker takes the lock as it needs it. finally
      // returns the client to idle even when the worker throws.
      try {
         switch (action) {
            case 1:
               this.sendRefresh(this.refreshLifetime);
               break;
            case 2:
               this.sendAllocate();
               break;
            case 3:
               this.createPermissions(this.peerAddress);
               break;
            case 4:
               this.channelNumber = this.bindChannel(this.peerAddress, this.peerPort);
               break;
            case 5:
               this.sendIndication(this.peerAddress, this.peerPort, this.channelData);
               break;
            case 6:
               this.sendChannelData(this.channelNumber, this.channelData);
         }
      } finally {
         this.pendingAction = 0;
      }

   }

   private void sendAllocate() {
      if (!this.isConnected()) {
         this.setConnected(true);
      }

      // requested transport: UDP (protocol number 17)
      byte[] transport = new byte[]{17, 0, 0, 0};
      synchronized(this.lock) {
         StunMessage request = new StunMessage();
         request.addAttribute(25, transport);
         if (this.addressFamily == 1) {
            request.addAttribute(23, new byte[]{1, 0, 0, 0});
         } else if (this.addressFamily == 2) {
            request.addAttribute(32768, new byte[0]);
         }

         if (this.dontFragment) {
            request.addFlagAttribute(26);
         }

         request.setLifetime(this.lifetime);
         // A reservation token takes precedence; the even-port attribute is sent only when there
         // is no token.
         if (!SettingsUtil.isEmpty(this.reservationToken)) {
            request.addAttribute(34, CodecUtil.fromHex(this.reservationToken));
         } else if (this.evenPort || this.evenPortReserveNext) {
            byte[] value = new byte[1];
            // The single byte is 0 for a plain even-port request and -128, its high bit set, when
            // the next port should be reserved as well.
            if (this.evenPortReserveNext) {
               value[0] = -128;
            }

            request.addAttribute(24, value);
         }

         // The request attribute list is replaced whole so sendRequest carries exactly this
         // message's attributes; resetTransaction starts a fresh transaction.
         this.getRequestAttributes().clear();
         this.getRequestAttributes().addAll(request.getAttributeList());
         this.resetTransaction();

         try {
            this.sendRequest(3);
            this.waitForResponse();
         } catch (ComponentException e) {
            // A 401 failure is retried exactly once; an error on the retry, or any other code,
            // propagates.
            if (e.getCode() == 401) {
               this.sendRequest(3);
               this.waitForResponse();
            } else {
               throw e;
            }
         }

         this.allocation = new StunMessage();
         this.allocation.copyFrom(this.response);
         this.allocatedAt = System.currentTimeMillis() / 1000L;
         // For example, requesting 600 when the server grants 300 leaves lifetime at 300, and
         // remainingLifetime counts down from there.
         this.lifetime = this.response.getLifetime();
         StunAttribute token = this.allocation.getAttribute(34);
         if (token != null) {
            this.reservationToken = CodecUtil.toHex(token.getValue());
         }

      }
   }

   private void sendRefresh(int lifetime) {
      if (!this.isConnected()) {
         this.setConnected(true);
      }

      this.ensureAllocation();
      // Flagged before sending so the error handling in waitForResponse already sees it.
      if (lifetime == 0) {
         this.deleting = true;
      }

      synchronized(this.lock) {
         StunMessage request = new StunMessage();
         request.setLifetime(lifetime);
         this.getRequestAttributes().clear();
         this.getRequestAttributes().addAll(request.getAttributeList());
         this.sendRequest(4);
         this.waitForResponse();
         this.allocatedAt = System.currentTimeMillis() / 1000L;
         this.lifetime = this.response.getLifetime();
         // A delete clears all local state after storing the reply's timestamp and lifetime.
         if (lifetime <= 0) {
            this.clearAllocation();
         }

      }
   }

   private void sendIndication(String remoteHost, int remotePort, byte[] data) {
      if (!this.isConnected()) {
         this.setConnected(true);
      }

      this.ensureAllocation();
      // When a timer refresh is under way, pending events are processed once before the permission
      // check.
      synchronized(this.lock) {
         if (this.enabled && this.refreshing) {
            this.doEvents();
         }
      }

      // A missing permission fails with 2502; an expired one is removed and reported before
      // failing with 2503.
      TurnPermission existingPermission = this.findPermission(remoteHost);
      if (existingPermission == null) {
         throw new ComponentException(2502, "Cannot find permission for peer:" + remoteHost);
      } else if (existingPermission.getRemainingTime() <= 0) {
         this.removePermission(existingPermission);
         throw new ComponentException(2503, "The permission has expired.");
      } else {
         synchronized(this.lock) {
            StunMessage request = new StunMessage();
            request.addAddressAttribute(18, remoteHost, remotePort);
            if (this.dontFragment) {
               request.addFlagAttribute(26);
            }

            request.addAttribute(19, data);
            this.getRequestAttributes().clear();
            this.getRequestAttributes().addAll(request.getAttributeList());
            // An indication is posted without waitForResponse, so a send reports no result from
            // the server.
            this.postIndication(6);
         }
      }
   }

   private void createPermissions(String remoteHosts) {
      if (!this.isConnected()) {
         this.setConnected(true);
      }

      this.ensureAllocation();
      String[] addresses = CodecUtil.split(remoteHosts, ";", true);
      // A null or empty split fails with PeerHost is invalid; otherwise one request carries an
      // address attribute with port 0 for each host.
      if (addresses != null && addresses.length > 0) {
         synchronized(this.lock) {
            this.getRequestAttributes().clear();
            StunMessage request = new StunMessage();

            for(int i = 0; i < addresses.length; ++i) {
               request.addAddressAttribute(18, addresses[i], 0);
            }

            this.getRequestAttributes().addAll(request.getAttributeList());
            this.sendRequest(8);
            this.waitForResponse();

            // Permissions are created or renewed only after the server accepts. For "a;b" both
            // hosts get the current timestamp, and autoRefresh follows enabled at that moment.
            for(int i = 0; i < addresses.length; ++i) {
               String remoteHost = addresses[i];
               TurnPermission existingPermission = this.findPermission(remoteHost);
               if (existingPermission == null) {
                  existingPermission = new TurnPermission();
                  this.permissions.add(existingPermission);
               }

               existingPermission.setAutoRefresh(this.enabled);
               existingPermission.setRemoteHost(remoteHost);
               existingPermission.setTimestamp(System.currentTimeMillis() / 1000L);
            }

         }
      } else {
         throw new ComponentException("PeerHost is invalid.");
      }
   }

   private void sendChannelData(String channel, byte[] data) {
      if (!this.isConnected()) {
         this.setConnected(true);
      }

      this.ensureAllocation();
      synchronized(this.lock) {
         if (this.enabled && this.refreshing) {
            this.doEvents();
         }
      }

      // A missing channel fails with 2504; an expired one is removed and reported before failing
      // with 2505.
      TurnChannel existingChannel = this.findChannel(channel);
      if (existingChannel == null) {
         throw new ComponentException(2504, "No channel found for channel id:" + channel);
      } else if (existingChannel.getRemainingTime() <= 0) {
         this.removeChannel(existingChannel);
         throw new ComponentException(2505, "The channel has expired, please request again.");
      } else {
         // ChannelData framing: channel number (2 bytes), payload length (2 bytes), payload
         int channelNum = Integer.parseInt(channel);
         byte[] packet = new byte[data.length + 4];
         // Both fields are big-endian: channel 16385 with 10 bytes of data gives the header 0x40
         // 0x01 0x00 0x0A. Only the low 16 bits of data.length fit in the length field.
         packet[0] = (byte)(channelNum >> 8 & 255);
         packet[1] = (byte)(channelNum & 255);
         packet[2] = (byte)(data.length >> 8 & 255);
         packet[3] = (byte)(data.length & 255);
         System.arraycopy(data, 0, packet, 4, data.length);
         this.sendData(packet);
      }
   }

   private String bindChannel(String remoteHost, int remotePort) {
      if (!this.isConnected()) {
         this.setConnected(true);
      }

      this.ensureAllocation();
      synchronized(this.lock) {
         StunMessage request = new StunMessage();
         request.addAddressAttribute(18, remoteHost, remotePort);
         Random ran = new Random();
         int channelNum = 0;
         // An existing binding for the same host and port keeps its number, so binding again
         // refreshes that channel instead of adding one.
         KeyIterator keys = HashtableUtil.keys(this.channels);

         while(keys.hasNext()) {
            TurnChannel exist = (TurnChannel)HashtableUtil.get(this.channels, keys.next());
            if (exist.getRemoteHost().equals(remoteHost) && exist.getRemotePort() == remotePort) {
               channelNum = Integer.parseInt(exist.getNumber());
               break;
            }
         }

         int topindex = this.dtlsCompat ? 32767 : 20479;
         if (channelNum == 0) {
            do {
               int rand = ran.nextInt() & 0xFFFF;
               // rand is 0..65535. Without dtlsCompat the modulus is 20479 - 16384 + 1 = 4096, so
               // rand 5000 gives 16384 + 904 = 17288. With dtlsCompat the range widens to
               // 16384..32767. Numbers already in channels are drawn again.
               channelNum = 16384 + rand % (topindex - 16384 + 1);
            } while(this.channels.containsKey(channelNum + ""));
         }

         request.setChannelNumber(channelNum);
         this.getRequestAttributes().clear();
         this.getRequestAttributes().addAll(request.getAttributeList());
         this.sendRequest(9);
         this.waitForResponse();
         // On success the channel entry is replaced with a fresh timestamp, and the host's
         // permission is created or renewed with the same time.
         TurnChannel channel = new TurnChannel();
         channel.setNumber(channelNum + "");
         channel.setRemoteHost(remoteHost);
         channel.setRemotePort(remotePort);
         channel.setAutoRefresh(this.enabled);
         long now = System.currentTimeMillis() / 1000L;
         channel.setTimestamp(now);
         HashtableUtil.put(this.channels, channelNum + "", channel);
         TurnPermission permission = this.findPermission(remoteHost);
         if (permission == null) {
            permission = new TurnPermission();
            permission.setAutoRefresh(this.enabled);
            permission.setRemoteHost(remoteHost);
            this.permissions.add(permission);
         }

         permission.setTimestamp(now);
         return channelNum + "";
      }
   }

   private void clearAllocation() {
      // Reports state 0 once; the dropped channels and permissions are not reported one by one.
      this.notifyState(0, "", "", -1);
      this.allocation = null;
      this.deleting = false;
      this.channels.clear();
      this.permissions.clear();
   }

   /**
    * removePermission reports state 1 with the host; removeChannel below reports state 2 with
    * number, host and port.
    */
   private void removePermission(TurnPermission perm) {
      this.notifyState(1, "", perm.getRemoteHost(), -1);
      this.permissions.remove(perm);
   }

   private void removeChannel(TurnChannel channel) {
      this.notifyState(2, channel.getNumber(), channel.getRemoteHost(), channel.getRemotePort());
      this.channels.remove(channel.getNumber());
   }

   private void waitForResponse() {
      // Blocks, processing events, until a response arrives or the client stops being active.
      while(!this.responseReceived && this.active) {
         this.doEvents();
      }

      int type = this.response.getMessageClass();
      if (!this.isSuccessResponse(type)) {
         if (this.isErrorResponse(type)) {
            // Error 437 is ignored only while deleting. Otherwise it and every other error code
            // become exceptions, and a message class that is neither success nor error gives 2011.
            if (this.response.getErrorCode() == 437) {
               if (this.deleting) {
                  this.log(2, "Aloocation mismatch received when deleteing allocate.", "RESPONSE");
                  return;
               }

               throw new ComponentException(this.response.getErrorCode(), "Please try with a other LocalPort or wait 2 minutes until the server giving up the previous one.");
            }

            throw new ComponentException(this.response.getErrorCode(), this.response.getErrorReason());
         } else {
            throw new ComponentException(2011, "Unknown response type: " + type);
         }
      }
   }

   /**
    * Seconds left, negative after expiry, or -1 with no allocation. allocatedAt T, lifetime 600
    * and now T+550 give 50, which onTimer's default retention of 60 treats as due for refresh.
    */
   public int remainingLifetime() {
      if (this.allocation == null) {
         return -1;
      } else {
         long now = System.currentTimeMillis() / 1000L;
         return (int)(this.allocatedAt + this.getLifetime() - now);
      }
   }

   public int getLifetime() {
      return this.lifetime;
   }

   public void setLifetime(int lifetime) {
      this.lifetime = lifetime;
   }

   public void setSoftware(String software) {
      this.applySoftware(software);
   }

   public String getRemoteSoftware() {
      return this.allocation != null ? this.allocation.getSoftware() : "";
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   protected String config(ConfigEntry e) throws ComponentException {
      // Reads return the value as text; writes store it and fall through to return an empty
      // string. RemoteSoftware is read-only, so setting it does nothing, and unknown names go to
      // StunClient.
      if (e.nameIs("RemoteSoftware")) {
         if (e.isGet()) {
            return this.getRemoteSoftware();
         }
      } else if (e.nameIs("AllocationRetentionTime")) {
         if (e.isGet()) {
            return this.allocationRetention + "";
         }

         this.allocationRetention = e.intValue();
      } else if (e.nameIs("PeerRetentionTime")) {
         if (e.isGet()) {
            return this.peerRetention + "";
         }

         this.peerRetention = e.intValue();
      } else if (e.nameIs("AllocateAddressFamily")) {
         if (e.isGet()) {
            return this.addressFamily + "";
         }

         this.addressFamily = e.intValue();
      } else if (e.nameIs("DontFragment")) {
         if (e.isGet()) {
            return this.dontFragment + "";
         }

         this.dontFragment = e.boolValue();
      } else if (e.nameIs("DTLSSRTPCompatibility")) {
         if (e.isGet()) {
            return this.dtlsCompat + "";
         }

         this.dtlsCompat = e.boolValue();
      } else if (e.nameIs("EvenPort")) {
         if (e.isGet()) {
            return this.evenPort + "";
         }

         this.evenPort = e.boolValue();
      } else if (e.nameIs("EvenPortReserveNext")) {
         if (e.isGet()) {
            return this.evenPortReserveNext + "";
         }

         this.evenPortReserveNext = e.boolValue();
      } else {
         if (!e.nameIs("ReservationToken")) {
            return super.config(e);
         }

         if (e.isGet()) {
            return this.reservationToken + "";
         }

         this.reservationToken = e.stringValue();
      }

      return "";
   }

   private void notifyData(String remoteHost, int remotePort, String channel, byte[] data) {
      if (this.listener != null) {
         this.listener.onDataIn(remoteHost, remotePort, channel, data);
      }

   }

   private void notifyState(int state, String channel, String remoteHost, int remotePort) {
      if (this.listener != null) {
         this.listener.onResourceRemoved(state, channel, remoteHost, remotePort);
      }

   }

   @Override
   protected void onDataReceived(byte[] data) {
      // At log level 3 and above, every incoming datagram is first hex-dumped to the log.
      if (this.getLogLevel() >= 3) {
         this.trace.reset();
         this.trace.append(data);
         this.log(3, this.trace.getText(), "RECEIVED");
      }

      if (this.isChannelData(data)) {
         // Channel number and payload length are big-endian 16-bit fields, so bytes 0x40 0x01 0x00
         // 0x04 give channel 16385 with 4 payload bytes. Data for an unknown channel is dropped.
         int channelNum = (data[0] & 0xff) << 8 | (data[1] & 0xff);
         String channelNumStr = channelNum + "";
         this.log(1, "Received channel[" + channelNumStr + "] data.", "RECEIVED");
         int len = (data[2] & 0xff) << 8 | (data[3] & 0xff);
         TurnChannel channel = (TurnChannel)HashtableUtil.get(this.channels, channelNumStr);
         if (channel != null) {
            byte[] payload = CodecUtil.slice(data, 4, len);
            this.notifyData(channel.getRemoteHost(), channel.getRemotePort(), channelNumStr, payload);
         }
      } else {
         super.onDataReceived(data);
      }

   }

   private TurnPermission findPermission(String remoteHost) {
      for(int i = 0; i < this.permissions.size(); ++i) {
         TurnPermission exist = (TurnPermission)this.permissions.get(i);
         // Linear scan that returns the first entry whose host matches according to
         // SettingsUtil.isEqual.
         if (SettingsUtil.isEqual(exist.getRemoteHost(), remoteHost)) {
            return exist;
         }
      }

      return null;
   }

   private void ensureAllocation() {
      // No allocation fails with 2500. An expired one is set to null and reported with state 0
      // before failing with 2501; unlike clearAllocation, this keeps the channel and permission
      // lists.
      if (this.allocation == null) {
         throw new ComponentException(2500, "Please request an allocation first.");
      } else if (this.remainingLifetime() <= 0) {
         this.allocation = null;
         this.notifyState(0, "", "", -1);
         throw new ComponentException(2501, "The allocation has expired, please request an allocation again.");
      }
   }

   private TurnChannel findChannel(String channel) {
      return (TurnChannel)HashtableUtil.get(this.channels, channel);
   }

   @Override
   protected void log(int level, String log, String type) {
      // Messages are forwarded only when level is at or below the configured log level and a
      // listener exists.
      if (this.getLogLevel() >= level && this.listener != null) {
         this.listener.onLog(level, log, type);
      }

   }

   @Override
   public void deliver(int deliveryType, byte[] data, boolean compact, boolean[] metaHeaders) {
      if (this.listener != null) {
         this.listener.deliver(deliveryType, data, compact, metaHeaders);
      }

   }

   @Override
   public void receiveData(String remoteHost, int remotePort, byte[] data) {
      // Data that does not arrive through a channel is reported with an empty channel string.
      this.notifyData(remoteHost, remotePort, "", data);
   }

   @Override
   public void reportData(String[] categoryNames, String[] categoryValues, String[] dataNodeNames, long[] dataNodeValues, byte[] output) {
      if (this.listener != null) {
         this.listener.reportData(categoryNames, categoryValues, dataNodeNames, dataNodeValues, output);
      }

   }
}
