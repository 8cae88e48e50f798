/*
 * Keeps one registry of SocialPlatform agents that is built lazily by init. loadAgentConfig reads
 * agent class names from configuration files, loadAgent loads each class reflectively, and an
 * agent joins the list only when its own init completion Runnable runs. Activity lifecycle calls
 * go to every registered agent in list order. Feature calls such as login, share, invite and user
 * info pick one agent by its getType value through getAgent, and most of them run via
 * ThreadUtils.post. wxAppid and a callback list work as a wait-until-set handoff:
 * registerWxConfigCallback answers at once when the value is known, and otherwise the callback
 * waits until setWxAppid delivers the value.
 */
package com.platform.social.agent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.social.base.SocialPlatform;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.plugin.api.ConfigHolder;
import app.plugin.api.ParsedCallback;
import app.plugin.api.StringCallback;
import app.asset.loader.Logger;
import app.asset.loader.ThreadUtils;
import app.asset.loader.ConfigLoader;
import app.bootstrap2.SdkBridge;
import app.config.AppConfig;
import app.crypto.StringDecoder;
import app.crypto.XorStringDecoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AgentManager {
   /**
    * Created on first use by getInstance; the posted tasks and the lookup methods reach the agent
    * list through this instance.
    */
   private static AgentManager instance = null;
   /**
    * Filled only from the init completion Runnables in loadAgent, so its order follows the order
    * in which agents report ready. getAgent returns the first entry that matches a type.
    */
   private List<SocialPlatform> agents = new ArrayList();
   /**
    * Set to true before any loading starts, so a second init call does nothing, even if loading
    * failed part way.
    */
   private boolean inited = false;
   /**
    * Stays 0 until init runs, then becomes 1 unless the XML asset read in init selects 2, 3 or 4.
    */
   private int defaultAgentType = 0;
   /**
    * Volatile so that a value written by setWxAppid on one thread is seen by
    * registerWxConfigCallback on another thread.
    */
   private volatile String wxAppid;
   /**
    * Created by the first registerWxConfigCallback call. As a copy-on-write list, its iterators
    * work on a snapshot, so notifyWxConfigCallbacks can remove entries while it loops.
    */
   private CopyOnWriteArrayList<StringCallback> wxConfigCallbacks;
   /**
    * Static, so it is shared across instances. loadAgentConfig clears and refills it, and init
    * then loads one agent per entry.
    */
   private static final List<String> agentClassNames = new ArrayList<String>() {
   };

   /**
    * Gives the current wxAppid to each queued callback and removes that callback, so each
    * registration fires at most once. It holds the class monitor while it drains the list.
    */
   private void notifyWxConfigCallbacks() {
      synchronized(AgentManager.class) {
         // When the list does not exist yet or holds nothing, the method only logs.
         if (this.wxConfigCallbacks != null && this.wxConfigCallbacks.size() != 0) {
            Iterator iterator = this.wxConfigCallbacks.iterator();

            while(iterator.hasNext()) {
               StringCallback wxConfigCallback = (StringCallback)iterator.next();
               // The value passed on can be null or empty, because setWxAppid stores whatever it
               // receives.
               wxConfigCallback.onResult(this.wxAppid);
               this.wxConfigCallbacks.remove(wxConfigCallback);
            }
         } else {
            Logger.logInfo(StringDecoder.decrypt2(new byte[]{}, 5), StringDecoder.decrypt2(new byte[]{}, 255));
         }

      }
   }

   /**
    * Reads a config path from AppConfig, loads the file contents through ConfigLoader and parses
    * each one as XML. From each file it takes the text of the first element with a given tag name
    * and appends it to agentClassNames. A null context leaves the list untouched.
    */
   private void loadAgentConfig(Context context) {
      Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 215), StringDecoder.decrypt2(new byte[]{}, 248));
      if (context != null) {
         // Clearing first means a repeated call replaces the names instead of adding to them.
         agentClassNames.clear();

         try {
            String agentConfigPath = AppConfig.shared().getRaw(StringDecoder.decrypt2(new byte[]{}, 165));
            Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 136), StringDecoder.decrypt2(new byte[]{}, 158) + agentConfigPath);
            List<String> agentConfigs = ConfigLoader.loadFiles(context, agentConfigPath);
            Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 157), XorStringDecoder.decode(new byte[]{}, 162) + agentConfigs);
            // With no files the list stays empty, so init loads no agents.
            if (agentConfigs == null || agentConfigs.size() == 0) {
               Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 187), StringDecoder.decrypt2(new byte[]{}, 81));
               return;
            }

            Iterator iterator = agentConfigs.iterator();

            while(iterator.hasNext()) {
               String agentConfig = (String)iterator.next();
               DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
               DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
               // Each file's text is turned into bytes in the platform default charset, and a new
               // parser is built for every file.
               Document document = documentBuilder.parse(new ByteArrayInputStream(agentConfig.getBytes()));
               Element root = document.getDocumentElement();
               if (root != null) {
                  Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 91), StringDecoder.decrypt2(new byte[]{}, 143));
                  // item(0) returns null when the tag is absent, so files without it add nothing;
                  // only the first matching element counts.
                  Element agent = (Element)root.getElementsByTagName(StringDecoder.decrypt2(new byte[]{}, 136)).item(0);
                  if (agent != null) {
                     agentClassNames.add(agent.getTextContent());
                     Logger.logDebug(XorStringDecoder.decode(new byte[]{}, 254), StringDecoder.decrypt2(new byte[]{}, 145) + agent.getTextContent());
                  }
               }
            }
         } catch (IOException e) {
            // A checked parse or read failure ends the loop, but names already added are kept and
            // init still loads them.
            e.printStackTrace();
         } catch (ParserConfigurationException e) {
            e.printStackTrace();
         } catch (SAXException e) {
            e.printStackTrace();
         } catch (Throwable t) {
            // any other failure is logged and passed on
            Logger.logDebug(XorStringDecoder.decode(new byte[]{}, 179), XorStringDecoder.decode(new byte[]{}, 141));
            // This compiles because every checked exception from the try block is caught above, so
            // t can only be unchecked here. It leaves init after inited is already true.
            throw t;
         }

         Logger.logDebug(XorStringDecoder.decode(new byte[]{}, 126), StringDecoder.decrypt2(new byte[]{}, 83));
      }
   }

   /**
    * Loads the class by name through AgentManager's own class loader and creates it with its
    * no-arg constructor, but only if it is a SocialPlatform subtype. It then calls init with the
    * context from SdkBridge. A null name is ignored, and any exception (class not found, no usable
    * constructor, failure inside init) is swallowed.
    */
   private void loadAgent(String agentClassName) {
      Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 246), XorStringDecoder.decode(new byte[]{}, 112) + agentClassName);
      if (agentClassName != null) {
         final Class superClass = SocialPlatform.class;
         Class subClass = this.getClass();
         final SocialPlatform superAgent;
         ClassLoader classLoader = subClass.getClassLoader();

         try {
            Class<?> agentClass = classLoader.loadClass(agentClassName);
            // Classes that are not SocialPlatform subtypes are skipped without a log.
            if (superClass.isAssignableFrom(agentClass)) {
               superAgent = (SocialPlatform)agentClass.newInstance();
               Logger.logDebug(StringDecoder.decrypt2(new byte[]{}, 65), StringDecoder.decrypt2(new byte[]{}, 104));
               superAgent.init(SdkBridge.getSharedInstance().getContext(), new Runnable() {
                  @Override
                  public void run() {
                     String agentClassNameTAG2 = XorStringDecoder.decode(new byte[]{}, 18) + agentClassName;
                     Logger.logDebug(XorStringDecoder.decode(new byte[]{}, 166), agentClassNameTAG2);
                     // This is the only place an agent is added, so getAgent cannot find an agent
                     // until the agent runs this callback.
                     AgentManager.this.agents.add(superAgent);
                  }
               });
            }
         } catch (Exception e) {
            // agents that cannot be loaded are skipped
         }

      }
   }

   /**
    * Creates the instance on the first call and returns that same object afterwards.
    */
   public static AgentManager getInstance() {
      if (instance == null) {
         instance = new AgentManager();
      }

      return instance;
   }

   /**
    * Each lifecycle method forwards to every registered agent in list order, and does nothing when
    * no agent is registered.
    */
   public void activityOnActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onActivityResult(activity, requestCode, resultCode, data);
      }

   }

   public void activityOnConfigurationChanged(Activity activity, Configuration newConfig) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onConfigurationChanged(activity, newConfig);
      }

   }

   /**
    * Only this lifecycle method triggers init, so agents are loaded on the first onCreate. An
    * agent gets this onCreate only if it was already in the list when the loop starts.
    */
   public void activityOnCreate(Activity activity) {
      this.init();
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onCreate(activity);
      }

   }

   public void activityOnDestroy(Activity activity) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onDestroy(activity);
      }

   }

   public void activityOnNewIntent(Activity activity, Intent intent) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onNewIntent(activity, intent);
      }

   }

   public void activityOnPause(Activity activity) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onPause(activity);
      }

   }

   public void activityOnRestart(Activity activity) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onRestart(activity);
      }

   }

   public void activityOnResume(Activity activity) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onResume(activity);
      }

   }

   public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onSaveInstanceState(activity, outState);
      }

   }

   public void activityOnStop(Activity activity) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onStop(activity);
      }

   }

   public void activityonStart(Activity activity) {
      Iterator iterator = this.agents.iterator();

      while(iterator.hasNext()) {
         SocialPlatform agent = (SocialPlatform)iterator.next();
         agent.onStart(activity);
      }

   }

   /**
    * Runs on the caller's thread, unlike the posted login and share calls. When no agent has this
    * type, nothing happens.
    */
   public void askPeopleForSomething(int event, String[] title, String desc, String currentTitle, int agentType) {
      SocialPlatform agent = getInstance().getAgent(agentType);
      if (agent != null) {
         agent.askPeopleForSomething(event, title, desc, currentTitle, new ParsedCallback() {
            @Override
            public void onResult(ConfigHolder result) {
               result.copyValuesTo(new HashMap<>());
            }
         });
      }

   }

   /**
    * Scans the list in order and returns the first agent whose getType equals agentType, or null.
    * Example: with types [2, 1, 1], a request for 1 returns the second entry, and the third is
    * never reached.
    */
   public SocialPlatform getAgent(int agentType) {
      Iterator iterator = this.agents.iterator();

      SocialPlatform agent;
      do {
         if (!iterator.hasNext()) {
            return null;
         }

         agent = (SocialPlatform)iterator.next();
      } while(agent.getType() != agentType);

      return agent;
   }

   /**
    * Before init has run, this looks up type 0.
    */
   public SocialPlatform getDefaultAgent() {
      return this.getAgent(this.defaultAgentType);
   }

   /**
    * Copies the agent's result into a new map. Null means either no agent of this type or no
    * result from the agent, which is different from an empty map.
    */
   public HashMap<String, String> getLoginResult(int agentType) {
      SocialPlatform agent = getInstance().getAgent(agentType);
      if (agent != null) {
         ConfigHolder result = agent.getLoginResult();
         if (result != null) {
            HashMap<String, String> values = new HashMap<>();
            result.copyValuesTo(values);
            return values;
         }
      }

      return null;
   }

   /**
    * Same null rules as getLoginResult, applied to the agent's user info.
    */
   public HashMap<String, String> getUserInfo(int agentType) {
      SocialPlatform agent = getInstance().getAgent(agentType);
      if (agent != null) {
         ConfigHolder info = agent.getUserInfo();
         if (info != null) {
            HashMap<String, String> values = new HashMap<>();
            info.copyValuesTo(values);
            return values;
         }
      }

      return null;
   }

   /**
    * The instance monitor and the inited flag together make the body run once. Agent names are
    * loaded first, then each agent, and only then the default type.
    */
   public void init() {
      synchronized(this) {
         if (!this.inited) {
            this.inited = true;
            this.loadAgentConfig(SdkBridge.getSharedInstance().getContext());

            Iterator iterator = agentClassNames.iterator();

            while(iterator.hasNext()) {
               String agentClassName = (String)iterator.next();
               this.loadAgent(agentClassName);
            }

            // Set before the asset is read, so a missing asset, a parse failure or unrecognised
            // text leaves the default at 1.
            this.defaultAgentType = 1;

            try {
               AssetManager assetManager = SdkBridge.getSharedInstance().getContext().getAssets();
               InputStream inputStream = assetManager.open(XorStringDecoder.decode(new byte[]{}, 39));
               DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
               DocumentBuilder documentBuilder = builderFactory.newDocumentBuilder();
               Document document = documentBuilder.parse(inputStream);
               Element root = document.getDocumentElement();
               if (root != null) {
                  Element agent = (Element)root.getElementsByTagName(StringDecoder.decrypt2(new byte[]{}, 139)).item(0);
                  if (agent != null) {
                     String agentType = agent.getTextContent();
                     // The tag text is compared without regard to case against four strings,
                     // mapped in order to 1 through 4. Example: text that matches the third string
                     // gives 3, and text that matches none keeps 1.
                     if (agentType.equalsIgnoreCase(StringDecoder.decrypt2(new byte[]{}, 52))) {
                        this.defaultAgentType = 1;
                     } else if (agentType.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 94))) {
                        this.defaultAgentType = 2;
                     } else if (agentType.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 145))) {
                        this.defaultAgentType = 3;
                     } else if (agentType.equalsIgnoreCase(XorStringDecoder.decode(new byte[]{}, 113))) {
                        this.defaultAgentType = 4;
                     }
                  }
               }
            } catch (Exception e) {
               // keep the default agent type
            }
         }

      }
   }

   /**
    * Posted through ThreadUtils.post. A null map or a missing entry does nothing. A non-numeric
    * type value makes Integer.parseInt throw inside the posted task.
    */
   public void invite(final HashMap<String, String> event) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            if (event != null && event.get(XorStringDecoder.decode(new byte[]{}, 32)) != null) {
               int param1Type = Integer.parseInt((String)event.get(XorStringDecoder.decode(new byte[]{}, 169)));
               SocialPlatform agent = AgentManager.getInstance().getAgent(param1Type);
               if (agent != null) {
                  agent.invite(event, new ParsedCallback() {
                     public void onResult(ConfigHolder result) {
                     }
                  });
               }
            }

         }
      });
   }

   /**
    * Runs on the caller's thread. It returns false for a null map, a missing entry or an unknown
    * type, and otherwise returns the agent's own answer.
    */
   public Boolean inviteEnable(HashMap<String, String> inEvent) {
      if (inEvent != null && inEvent.get(XorStringDecoder.decode(new byte[]{}, 42)) != null) {
         int type = Integer.parseInt((String)inEvent.get(XorStringDecoder.decode(new byte[]{}, 95)));
         SocialPlatform agent = getInstance().getAgent(type);
         return agent != null ? agent.inviteEnable() : Boolean.FALSE;
      } else {
         return false;
      }
   }

   /**
    * This and the next two queries return false when no agent has the given type.
    */
   public boolean isInited(int agentType) {
      SocialPlatform agent = getInstance().getAgent(agentType);
      return agent != null ? agent.isInited() : false;
   }

   public boolean isLogined(int agentType) {
      SocialPlatform agent = getInstance().getAgent(agentType);
      return agent != null ? agent.isLogined() : false;
   }

   public boolean isSupportSocialAgent(int agentType) {
      SocialPlatform agent = getInstance().getAgent(agentType);
      return agent != null ? agent.isSupport() : false;
   }

   /**
    * Runs on the caller's thread and does nothing when no agent has the type.
    */
   public void launchMiniProgram(int agentType, String miniId, String path) {
      SocialPlatform agent = getInstance().getAgent(agentType);
      if (agent != null) {
         agent.launchMiniProgram(miniId, path);
      }

   }

   /**
    * Only channel 3 is handled; any other channel does nothing. getPackageInfo throws when the
    * package is absent, so isInstalled becomes true only when the lookup succeeds.
    */
   public void launchPage(int channel, String jump, String jumpPath) {
      if (channel == 3) {
         boolean isInstalled = false;
         Context context = SdkBridge.getSharedInstance().getContext();

         try {
            context.getPackageManager().getPackageInfo(StringDecoder.decrypt2(new byte[]{}, 63), 0);
            isInstalled = true;
         } catch (Exception e) {
            // not installed: the fallback page below is opened
         }

         try {
            if (isInstalled) {
               // When the package is present, the link is built from a fixed prefix plus jump and
               // opened directly.
               Uri uri = Uri.parse(XorStringDecoder.decode(new byte[]{}, 200) + jump);
               Intent intent = new Intent(StringDecoder.decrypt2(new byte[]{}, 88), uri);
               context.startActivity(intent);
               return;
            }
         } catch (Exception e) {
            // fall back to the page below
         }

         // Reached when the package is absent or the first startActivity threw. Any exception
         // thrown here reaches the caller.
         context = SdkBridge.getSharedInstance().getContext();
         Uri uri = Uri.parse(StringDecoder.decrypt2(new byte[]{}, 88) + jumpPath);
         Intent intent = new Intent(StringDecoder.decrypt2(new byte[]{}, 100), uri);
         context.startActivity(intent);
      }

   }

   /**
    * Posted; when no agent has this type, nothing happens and nobody is told.
    */
   public void login(final int type) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            SocialPlatform agent = AgentManager.getInstance().getAgent(type);
            if (agent != null) {
               agent.login(new ParsedCallback() {
                  public void onResult(ConfigHolder result) {
                     result.copyValuesTo(new HashMap<>());
                  }
               });
            }

         }
      });
   }

   public void login(final int type, final int playType) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            SocialPlatform agent = AgentManager.getInstance().getAgent(type);
            if (agent != null) {
               agent.login(playType, new ParsedCallback() {
                  public void onResult(ConfigHolder result) {
                     result.copyValuesTo(new HashMap<>());
                  }
               });
            }

         }
      });
   }

   /**
    * When no agent has this type, the callback receives null, so callers must handle a null
    * result. The callback itself must not be null.
    */
   public void login(final int type, final ParsedCallback callback) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            SocialPlatform agent = AgentManager.getInstance().getAgent(type);
            if (agent != null) {
               agent.login(callback);
            } else {
               callback.onResult(null);
            }

         }
      });
   }

   public void logout(final int type) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            SocialPlatform agent = AgentManager.getInstance().getAgent(type);
            if (agent != null) {
               agent.logout();
            }

         }
      });
   }

   /**
    * Posted; does nothing when no agent has this type.
    */
   public void openApplication(final int type) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            SocialPlatform agent = AgentManager.getInstance().getAgent(type);
            if (agent != null) {
               agent.openApplication();
            }

         }
      });
   }

   /**
    * Always looks up type 1, whatever the default type is. The callback receives null when that
    * agent is missing.
    */
   public void openWxCustomer(final String serviceId, final String serviceUrl, final ParsedCallback callback) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            SocialPlatform agent = AgentManager.getInstance().getAgent(1);
            if (agent != null) {
               agent.openWxCustomer(serviceId, serviceUrl, callback);
            } else {
               callback.onResult(null);
            }
         }
      });
   }

   /**
    * When wxAppid is already non-empty, the callback runs at once on the caller's thread;
    * otherwise it waits for setWxAppid. A null callback is ignored, but the list is still created.
    */
   public void registerWxConfigCallback(StringCallback callback) {
      if (this.wxConfigCallbacks == null) {
         this.wxConfigCallbacks = new CopyOnWriteArrayList();
      }

      if (callback != null) {
         if (!TextUtils.isEmpty(this.wxAppid)) {
            callback.onResult(this.wxAppid);
         } else {
            this.wxConfigCallbacks.add(callback);
         }
      }
   }

   public void setUserInfo(int type, HashMap<String, String> map) {
      SocialPlatform agent = getInstance().getAgent(type);
      if (agent != null) {
         agent.setUserInfo(map);
      }
   }

   /**
    * Stores the value first so that queued callbacks read it. A null or empty value is still
    * delivered to callbacks already queued, and later registrations keep queuing.
    */
   public void setWxAppid(String appid) {
      this.wxAppid = appid;
      this.notifyWxConfigCallbacks();
   }

   /**
    * Posted; the agent type is parsed from the map the same way as in invite, with the same null
    * and number rules.
    */
   public void share(final HashMap<String, String> event) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            if (event != null && event.get(StringDecoder.decrypt2(new byte[]{}, 217)) != null) {
               int param1Type = Integer.parseInt((String)event.get(XorStringDecoder.decode(new byte[]{}, 196)));
               SocialPlatform agent = AgentManager.getInstance().getAgent(param1Type);
               if (agent != null) {
                  agent.share(event, new ParsedCallback() {
                     public void onResult(ConfigHolder result) {
                        if (result != null) {
                           result.getSource();
                        }
                     }
                  });
               }
            }

         }
      });
   }

   /**
    * A playType of 0 selects the one-argument updateUserInfo, and any other value is passed to the
    * agent with the callback.
    */
   public void updateUserInfo(final int type, final int playType) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            SocialPlatform agent = AgentManager.getInstance().getAgent(type);
            if (agent != null) {
               if (playType == 0) {
                  agent.updateUserInfo(new ParsedCallback() {
                     public void onResult(ConfigHolder result) {
                        result.copyValuesTo(new HashMap<>());
                     }
                  });
               } else {
                  agent.updateUserInfo(new ParsedCallback() {
                     public void onResult(ConfigHolder result) {
                        result.copyValuesTo(new HashMap<>());
                     }
                  }, playType);
               }
            }

         }
      });
   }

   /**
    * The callback receives null when no agent has this type, and it must not be null.
    */
   public void updateUserInfo(final int type, final ParsedCallback callback) {
      ThreadUtils.post(new Runnable() {
         public void run() {
            SocialPlatform agent = AgentManager.getInstance().getAgent(type);
            if (agent != null) {
               agent.updateUserInfo(callback);
            } else {
               callback.onResult(null);
            }

         }
      });
   }
}
