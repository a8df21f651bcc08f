/*
 * Builds a hand-wired dependency graph in three nested scopes: an application scope made from a
 * Context and a DG, an activity scope made from the application component plus per-activity
 * inputs, and a host scope made from an activity component and a HostView. Each scope wraps plain
 * inputs with InstanceProvider.of and most bindings with CachedProvider.of, and hands providers
 * rather than built values to the factories that need them. A narrower scope reads public fields
 * of its parent, so a child expects a fully constructed parent. Inside the activity scope two
 * ForwardingProvider references close dependency cycles and get their delegates last.
 */
package app.injection;

import android.content.Context;
import android.renderscript.RenderScript;
import android.view.ContextThemeWrapper;

import arguments.BundleFactory;
import arguments.ComponentArguments;
import arguments.Notifier;

import bindings.ModuleBinding;

import builders.ChainBuilder;
import builders.LegacyBuilder;
import builders.MediaBuilder;
import builders.MergeBuilder;

import com.google.android.gms.internal.ads.Az;
import com.google.android.gms.internal.ads.DG;
import com.google.android.gms.internal.ads.Hl;
import com.google.android.gms.internal.ads.PX;
import com.google.android.gms.internal.ads.Wt;
import com.google.android.gms.internal.ads.Zo;
import com.google.android.gms.internal.ads.fn;
import com.google.android.gms.internal.ads.hM;
import com.google.android.gms.internal.ads.l2_2;
import com.google.android.gms.internal.ads.w3_2;

import configuration.ActivityConfiguration;
import configuration.ActivityModule;
import configuration.ConfigurationModule;
import configuration.ConfigurationReader;
import configuration.MergePolicy;
import configuration.VersionModule;

import containers.CacheModule;
import containers.ContainerBinder;
import containers.ContainerBinderFactory;

import content.TextLayout;

import coordination.Coordinator;

import defaults.DefaultsFactory;

import di.CachedProvider;
import di.InstanceProvider;

import errors.ErrorCollector;
import errors.ErrorCollectorFactory;
import errors.ErrorSink;
import errors.ErrorSinkFactory;

import events.EventDispatcher;

import factories.ResourceModule;

import flags.FlagResolver;

import formatting.Clock;
import formatting.ClockFactory;
import formatting.ValueFormatter;

import forwarding.ForwardingProvider;
import forwarding.SensorModule;

import graphics.ImageLoader;

import groups.GroupRegistry;
import groups.GroupRegistryFactory;

import helpers.HelperFactory;

import importing.ImporterFactory;

import install.InstallModule;

import layout.LayoutFactory;

import legacy.LegacyBridge;

import lifecycle.LifecycleHelper;

import localization.GalleryBinderFactory;
import localization.LocaleModule;

import media.MediaStore;

import menus.MenuController;

import metrics.AnalyticsReporter;

import modules.ConnectivityModule;
import modules.LoggerModule;
import modules.StorageModule;

import navigation.NavigationModule;

import network.AnalyticsHelper;
import network.NetworkModule;

import pipeline.SyncPipeline;

import providers.ValueProvider;

import resources.ResourceLoader;

import routes.RouteRegistry;

import routing.RouterFactory;
import routing.ViewTrackerFactory;

import session.SessionBinder;
import session.SessionBinderFactory;
import session.SessionHandle;
import session.SessionManager;
import session.SessionState;

import storage.Storage;

import themes.ThemeBinder;
import themes.ThemeBinderFactory;

import timing.TimeModule;

import tracking.StateCache;
import tracking.Tracker;
import tracking.TrackerFactory;

import ui.FocusFactory;
import ui.FocusState;
import ui.HostView;
import ui.MenuState;
import ui.NetworkRepository;
import ui.PreferenceStore;
import ui.Router;
import ui.Scheduler;
import ui.SchedulerFactory;
import ui.Selection;
import ui.SelectionFactory;
import ui.SyncCallback;
import ui.UiRouter;
import ui.UiRouterFactory;
import ui.ViewAdapter;

import users.UserRepository;
import users.UserStore;

import widgets.AccountBinder;
import widgets.AccountBinderFactory;
import widgets.BillingState;
import widgets.CacheStore;
import widgets.Exporter;
import widgets.ExporterFactory;
import widgets.GalleryBinder;
import widgets.GridBinder;
import widgets.ImageBinder;
import widgets.Importer;
import widgets.InputBinder;
import widgets.InputBinderFactory;
import widgets.LayoutBinder;
import widgets.PagerBinder;
import widgets.PagerBinderFactory;
import widgets.PagerState;
import widgets.PagerStateFactory;
import widgets.SessionRepository;
import widgets.SheetBinder;
import widgets.StateBinder;
import widgets.StateBinderFactory;
import widgets.ViewConfig;
import widgets.ViewConfigFactory;
import widgets.ViewTracker;

public final class AppComponent {
    /**
     * Always this instance; it is assigned before anything else in the constructor.
     */
    public final AppComponent self;
    /**
     * Input for every app-level module built in the constructor: the time, sensor, coordinator,
     * configuration and forwarding modules each take it.
     */
    public final DG dependencies;
    /**
     * Read by each activity component, which combines it with its own store and helper factory in
     * its user store binding.
     */
    public final ValueProvider<UserRepository> userRepositoryProvider;
    public final ConfigurationModule module;
    /**
     * Built once here and read by each activity component, whose route cache binding is made from
     * it.
     */
    public final SessionManager sessionManager;
    public final Coordinator coordinator;
    public final ValueProvider<EventDispatcher> eventProvider;
    public final ValueProvider<AnalyticsReporter> analyticsProvider;

    public AppComponent(Context context, DG dependencies) {
        this.self = this;
        this.dependencies = dependencies;

        // Wraps the context so it can sit in the graph as a provider; it feeds the analytics
        // binding along with the time module.
        InstanceProvider contextInstance = InstanceProvider.of(context);
        TimeModule timeModule = new TimeModule(dependencies, 4);

        this.analyticsProvider = CachedProvider.of(new ModuleBinding(contextInstance, 2, timeModule));
        this.eventProvider = CachedProvider.of(new SensorModule(dependencies, 9));
        // Assigned before the session manager, which takes both this coordinator and the event
        // provider; the same coordinator is then reused for the navigation binding.
        this.coordinator = new Coordinator(dependencies, 3);

        ValueProvider defaultsProvider = CachedProvider.of(DefaultsFactory.Holder.INSTANCE);
        Coordinator sharedCoordinator = this.coordinator;
        this.sessionManager = new SessionManager(sharedCoordinator, this.eventProvider, defaultsProvider);

        this.module = new ConfigurationModule(dependencies, 1);
        // Needs the coordinator, the session manager and the configuration module, so it must come
        // after all three.
        CachedProvider.of(new NavigationModule(sharedCoordinator, this.sessionManager, this.module));

        ValueProvider forwardingProvider = CachedProvider.of(new ForwardingProvider(dependencies, 4));
        // The user repository provider is layered on the forwarding provider built from
        // dependencies; activity components read it from this field.
        this.userRepositoryProvider = CachedProvider.of(new fn(forwardingProvider, 14));
    }

    /**
     * Per-activity graph built from the parent application component, the activity configuration
     * (the input to most modules here) and the theme, theme id, module and arguments. Nearly every
     * binding is a CachedProvider over a factory whose inputs are fields or locals set earlier in
     * the constructor, so statement order follows dependency order.
     */
    public static final class ActivityComponentImpl implements ActivityComponent {
        public final ActivityComponentImpl self;
        public final ActivityConfiguration moduleComponent;
        public final ActivityModule activityModule;
        /**
         * Wrapped theme; the context and RenderScript bindings here and each host component's view
         * adapter all build on this one instance.
         */
        public final InstanceProvider wrapperInstance;
        public final ValueProvider<Context> contextProvider;
        public final HelperFactory helperFactory;
        public final ValueProvider<UserStore> repositoryProvider;
        public final ValueProvider<Scheduler> schedulerProvider;
        public final ValueProvider<Router> routerProvider;
        /**
         * Configuration-backed cache module fed to the cache store, preference, layout, input and
         * gallery bindings.
         */
        public final CacheModule cacheModule;
        public final ValueProvider<CacheStore> cacheStoreProvider;
        /**
         * Forward reference created empty: the menu and formatter bindings take it before its
         * delegate exists, and the delegate is assigned at the end of the constructor.
         */
        public final ForwardingProvider placeholderRef;
        public final AnalyticsHelper analyticsHelper;
        public final ConfigurationModule dependencyProvider;
        public final LifecycleHelper lifecycleHelper;
        public final LoggerModule loggerModule;
        public final ValueProvider<ViewTracker> viewTrackerProvider;
        public final ValueProvider<NetworkRepository> networkProvider;
        public final ValueProvider<PreferenceStore> prefsProvider;
        /**
         * A single coordinator shared by the merge policy and group bindings here and by every
         * host component's text layout binding.
         */
        public final Coordinator sharedHelper;
        public final ValueProvider<Storage> storageProvider;
        public final ValueProvider<MergePolicy> mergeProvider;
        public final ValueProvider<MenuController> menuProvider;
        public final androidx.viewpager2.widget.d_2 pagerHelper;
        public final ValueProvider<ViewConfig> configProvider;
        public final ValueProvider<BillingState> billingProvider;
        public final ValueProvider<AccountBinder> accountProvider;
        public final NetworkModule networkModule;
        public final ValueProvider<SyncCallback> syncProvider;
        public final VersionModule versionModule;
        public final ValueProvider<LayoutBinder> layoutProvider;
        public final ValueProvider<Clock> clockProvider;
        public final ValueProvider<ValueFormatter> formatterProvider;
        /**
         * Second forward reference, to the UI router: the sheet, grid, theme, pager and state
         * bindings and the placeholder's delegate take it before the router source exists, and
         * host components read it for their session bindings.
         */
        public final ForwardingProvider uiRouterRef;
        public final ValueProvider<ErrorCollector> collectorProvider;
        public final ValueProvider<SheetBinder> sheetProvider;
        public final ValueProvider<ImageBinder> imageProvider;
        /**
         * Built from configuration like an ordinary module rather than created empty; unlike the
         * two forward references it is given no delegate in the constructor.
         */
        public final ForwardingProvider flagRef;
        public final ValueProvider<MenuState> menuStateProvider;
        public final ValueProvider<InputBinder> inputProvider;
        public final ValueProvider<GalleryBinder> galleryProvider;
        public final ValueProvider<GridBinder> gridBinderProvider;
        public final ValueProvider<ThemeBinder> themeProvider;
        public final ValueProvider<PagerState> pagerStateProvider;
        public final ValueProvider<PagerBinder> pagerProvider;
        public final ValueProvider<ImageLoader> imageLoaderProvider;
        public final ValueProvider<ContainerBinder> containerProvider;
        public final TimeModule timeProvider;
        public final ValueProvider<Tracker> tracker;
        public final ValueProvider<StateBinder> stateProvider;
        public final SensorModule sensorModule;
        public final PX groupProvider;
        public final SessionBinderFactory sessionHelper;
        public final ValueProvider<LegacyBridge> legacyProvider;
        public final ValueProvider<BundleFactory> bundleFactory;
        public final LocaleModule localeModule;
        public final RouterFactory routerFactory;
        public final ValueProvider<Notifier> notifierProvider;
        public final ValueProvider<Exporter> exporterProvider;
        public final ValueProvider<Importer> importerProvider;
        public final ValueProvider<SessionRepository> sessionRepository;
        public final ValueProvider<MediaStore> mediaProvider;
        public final ValueProvider<GroupRegistry> gridProvider;
        public final ValueProvider<StateCache> paymentProvider;
        public final ValueProvider<RouteRegistry> routeCache;
        public final ValueProvider<RenderScript> renderScriptProvider;
        public final ResourceLoader lazyResources;

        public ActivityComponentImpl(AppComponent appComponent, ActivityConfiguration configuration, ContextThemeWrapper theme, Integer themeId, ActivityModule activityModule, ComponentArguments args) {
            this.self = this;
            this.moduleComponent = configuration;
            this.activityModule = activityModule;
            this.wrapperInstance = InstanceProvider.of(theme);

            InstanceProvider themeIdInstance = InstanceProvider.of(themeId);
            com.android.billingclient.api.c_2 contextFactory = new com.android.billingclient.api.c_2(configuration, 3);

            // The context binding combines the wrapped theme, the wrapped theme id and the
            // configuration-built value just above.
            this.contextProvider = CachedProvider.of(new l2_2(this.wrapperInstance, themeIdInstance, contextFactory, 4));
            this.helperFactory = new HelperFactory(configuration, 3);

            ResourceModule resourceModule = new ResourceModule(configuration, 13);
            ConfigurationReader configurationReader = new ConfigurationReader(configuration);
            // Store built from the resource module and a configuration reader; it stays local
            // because only the user store binding needs it.
            ValueProvider storeProvider = CachedProvider.of(new StoreFactory(resourceModule, configurationReader));
            // Reading the parent's field means the application component must already be
            // constructed; its user repositories are mixed with this activity's store.
            ValueProvider<UserRepository> userRepositoryProvider = appComponent.userRepositoryProvider;

            this.repositoryProvider = CachedProvider.of(new RepositoryFactory(this.helperFactory, storeProvider, userRepositoryProvider));
            this.schedulerProvider = CachedProvider.of(SchedulerFactory.Holder.INSTANCE);

            // Needs the context, user store and scheduler bindings, so those three are assigned
            // first; the router is then shared by the sheet, theme, pager, container, state and
            // placeholder bindings.
            this.routerProvider = CachedProvider.of(new hM(contextProvider, repositoryProvider, schedulerProvider));

            this.cacheModule = new CacheModule(configuration, 11);
            this.cacheStoreProvider = CachedProvider.of(new HelperFactory(cacheModule, 5));

            this.placeholderRef = new ForwardingProvider(2);
            this.analyticsHelper = new AnalyticsHelper(configuration, 2);
            this.dependencyProvider = new ConfigurationModule(configuration, 0);

            this.lifecycleHelper = new LifecycleHelper(configuration);
            this.loggerModule = new LoggerModule(configuration, 15);

            NavigationModule navigationModule = new NavigationModule(configuration, 2);
            fn trackerDependency = new fn(configuration, 13);
            ValueProvider<AnalyticsReporter> analyticsProvider = appComponent.analyticsProvider;

            this.viewTrackerProvider = CachedProvider.of(new ViewTrackerFactory(analyticsProvider, navigationModule, trackerDependency));
            // The view tracker binding feeds this source, which in turn backs the network
            // repository that getRepository returns.
            ValueProvider repositorySource = CachedProvider.of(new w3_2(dependencyProvider, lifecycleHelper, loggerModule, viewTrackerProvider));

            this.networkProvider = CachedProvider.of(new EventDispatcher(repositorySource, 4));
            this.prefsProvider = CachedProvider.of(new fn(cacheModule, 16));

            this.sharedHelper = new Coordinator(configuration, 2);
            StorageModule storageModule = new StorageModule(configuration);
            this.storageProvider = CachedProvider.of(new AnalyticsHelper(storageModule, 4));

            // The merge policy needs preferences, the shared coordinator and storage, so it
            // follows all three.
            this.mergeProvider = CachedProvider.of(new MergeBuilder(prefsProvider, sharedHelper, this.storageProvider, 2));
            // First consumer of placeholderRef; through the account and layout bindings this menu
            // binding ends up feeding the UI router source, which is one half of the cycle the
            // forward references break.
            this.menuProvider = CachedProvider.of(new Hl(this.placeholderRef, analyticsHelper, networkProvider, mergeProvider));

            com.google.android.play.core.appupdate.g_2 updateManager = new com.google.android.play.core.appupdate.g_2(configuration);
            InstallModule installManager = new InstallModule(configuration, 3);

            this.pagerHelper = new androidx.viewpager2.widget.d_2(configuration, 1);
            // View config gathers six inputs, including the app update and install values built
            // just above; the billing, pager, container and state bindings all reuse it.
            this.configProvider = CachedProvider.of(new ViewConfigFactory(loggerModule, dependencyProvider, viewTrackerProvider, updateManager, installManager, pagerHelper));
            this.billingProvider = CachedProvider.of(new com.android.billingclient.api.c_2(configProvider, 8));
            // Pager source is local and used only by the account binding.
            ValueProvider pagerSource = CachedProvider.of(new com.android.billingclient.api.c_2(pagerHelper, 6));

            // Account binder from cache store, menu, storage, billing and pager source; many later
            // bindings, from image and input through export and import, take it as their first
            // input.
            this.accountProvider = CachedProvider.of(new AccountBinderFactory(cacheStoreProvider, menuProvider, storageProvider, billingProvider, pagerSource));

            this.networkModule = new NetworkModule(configuration, 11);
            ConnectivityModule connectivityModule = new ConnectivityModule(configuration);

            // Sync binding shared by the layout, export and import bindings.
            this.syncProvider = CachedProvider.of(new SyncPipeline(this.networkModule, connectivityModule, 5, false));

            this.versionModule = new VersionModule(configuration, 0);
            this.layoutProvider = CachedProvider.of(new Wt(accountProvider, syncProvider, cacheModule, versionModule));

            this.clockProvider = CachedProvider.of(ClockFactory.Holder.INSTANCE);
            // Formatter takes the clock and the placeholder reference, so it is a second consumer
            // that depends on the placeholder's delegate being set later.
            this.formatterProvider = CachedProvider.of(new ModuleBinding(clockProvider, 3, this.placeholderRef));

            this.uiRouterRef = new ForwardingProvider(2);
            // One error collector binding is shared by the sheet, input, gallery, state, legacy,
            // bundle, router factory, notifier, export, import and media bindings and by host
            // error sinks.
            this.collectorProvider = CachedProvider.of(ErrorCollectorFactory.Holder.INSTANCE);
            this.sheetProvider = CachedProvider.of(new Zo(uiRouterRef, accountProvider, routerProvider, formatterProvider, clockProvider, collectorProvider));

            this.imageProvider = CachedProvider.of(new NetworkModule(accountProvider, 13));
            this.flagRef = new ForwardingProvider(configuration, 3);

            ConfigurationModule configurationModule = appComponent.module;
            // Menu state combines the flag reference with the app-level configuration module.
            this.menuStateProvider = CachedProvider.of(new FlagResolver(flagRef, configurationModule));

            this.inputProvider = CachedProvider.of(new InputBinderFactory(accountProvider, cacheModule, menuStateProvider, collectorProvider));
            this.galleryProvider = CachedProvider.of(new GalleryBinderFactory(accountProvider, cacheModule, menuStateProvider, collectorProvider));

            this.gridBinderProvider = CachedProvider.of(new Az(accountProvider, formatterProvider, clockProvider, uiRouterRef, 2));
            this.themeProvider = CachedProvider.of(new ThemeBinderFactory(accountProvider, routerProvider, uiRouterRef, clockProvider));

            this.pagerStateProvider = CachedProvider.of(PagerStateFactory.Holder.INSTANCE);
            this.pagerProvider = CachedProvider.of(new PagerBinderFactory(uiRouterRef, accountProvider, routerProvider, clockProvider, configProvider, pagerStateProvider));

            this.imageLoaderProvider = CachedProvider.of(new InstallModule(networkModule, 4));
            // Container binding takes nine providers, mixing account, router, user store, image
            // loader, config, network and context; all must exist above this point.
            this.containerProvider = CachedProvider.of(new ContainerBinderFactory(accountProvider, routerProvider, repositoryProvider, imageLoaderProvider, configProvider, dependencyProvider, networkProvider, clockProvider, contextProvider));

            this.timeProvider = new TimeModule(configuration, 3);
            this.tracker = CachedProvider.of(TrackerFactory.Holder.INSTANCE);

            // State binding takes eleven inputs, among them the time module and tracker also used
            // by the payment binding.
            this.stateProvider = CachedProvider.of(new StateBinderFactory(accountProvider, routerProvider, uiRouterRef, timeProvider, tracker, configProvider, formatterProvider, clockProvider, dependencyProvider, networkProvider, collectorProvider));

            this.sensorModule = new SensorModule(configuration, 8);
            // Kept as a plain field rather than a CachedProvider, like the sensor module and
            // session helper, and passed straight to the UI router source.
            this.groupProvider = new PX(accountProvider, sensorModule, sharedHelper, this.storageProvider);

            this.sessionHelper = new SessionBinderFactory(accountProvider, 5, pagerStateProvider);
            InstanceProvider argsInstance = InstanceProvider.of(args);

            this.legacyProvider = CachedProvider.of(new LegacyBuilder(argsInstance, loggerModule, collectorProvider, dependencyProvider));
            // Bundle factory pairs the error collector with the legacy binding and feeds the
            // router factory and the session repository.
            this.bundleFactory = CachedProvider.of(new DG(collectorProvider, legacyProvider));

            this.localeModule = new LocaleModule(configuration);
            // A plain factory object, not wrapped, taking six inputs including the locale module
            // that host components also read.
            this.routerFactory = new RouterFactory(accountProvider, dependencyProvider, networkModule, bundleFactory, collectorProvider, localeModule);
            this.notifierProvider = CachedProvider.of(new com.android.billingclient.api.u_2(collectorProvider, legacyProvider));

            this.exporterProvider = CachedProvider.of(new ExporterFactory(accountProvider, syncProvider, notifierProvider, collectorProvider));
            this.importerProvider = CachedProvider.of(new ImporterFactory(accountProvider, syncProvider, notifierProvider, collectorProvider));
            this.sessionRepository = CachedProvider.of(new ErrorSinkFactory(accountProvider, bundleFactory, loggerModule));

            // The UI router source takes nineteen inputs and is built only after all of them;
            // several already hold uiRouterRef, which is why that reference had to exist before
            // the router source.
            ValueProvider uiRouterSource = CachedProvider.of(new UiRouterFactory(schedulerProvider, layoutProvider, sheetProvider, imageProvider, inputProvider, galleryProvider, gridBinderProvider, themeProvider, pagerProvider, containerProvider, stateProvider, groupProvider, sessionHelper, routerFactory, exporterProvider, importerProvider, sessionRepository, this.storageProvider, pagerStateProvider));

            // Each forwarding provider may receive its delegate only once.
            ForwardingProvider uiRouterForwarding = this.uiRouterRef;
            if ((ValueProvider) uiRouterForwarding.delegate != null) throw new IllegalStateException();
            // The router source is now uiRouterRef's delegate, closing the cycle for every binding
            // that took the reference earlier.
            uiRouterForwarding.delegate = uiRouterSource;
            ForwardingProvider placeholder = this.placeholderRef;

            // Built after uiRouterRef has its delegate, since this source takes that reference; it
            // completes the cycle that runs from placeholderRef through the menu, account, layout
            // and UI router bindings.
            ValueProvider placeholderSource = CachedProvider.of(new ChainBuilder(routerProvider, 7, uiRouterRef));
            if ((ValueProvider) placeholder.delegate != null) throw new IllegalStateException();
            placeholder.delegate = placeholderSource;

            this.mediaProvider = CachedProvider.of(new MediaBuilder(loggerModule, collectorProvider));
            this.gridProvider = CachedProvider.of(GroupRegistryFactory.Holder.INSTANCE);
            // Payment binding over the time module and tracker; getCacheStore returns its value.
            this.paymentProvider = CachedProvider.of(new ChainBuilder(timeProvider, 6, tracker));

            SessionManager sessionManager = appComponent.sessionManager;
            // Route cache is the only activity binding built from the app-level session manager.
            this.routeCache = CachedProvider.of(new com.android.billingclient.api.c_2(sessionManager, 4));

            this.renderScriptProvider = CachedProvider.of(new androidx.viewpager2.widget.d_2(this.wrapperInstance, 2));
            this.lazyResources = new ResourceLoader(configuration, 5);
        }

        /**
         * Returns the current value of the payment binding, typed as StateCache.
         */
        public final StateCache getCacheStore() {
            return this.paymentProvider.get();
        }

        public final UiRouter getUiRouter() {
            // Reads through the forward reference, so after construction it reaches the router
            // source assigned as its delegate; the cast is needed because the reference is
            // untyped.
            return (UiRouter) uiRouterRef.get();
        }

        public final NetworkRepository getRepository() {
            // Value of the dispatcher binding built on the view-tracker-backed repository source.
            return networkProvider.get();
        }
    }

    /**
     * Per-host graph built from an activity component and a HostView. It reads the activity's
     * wrapped theme, coordinator, storage, UI router reference, resource loader, error collector
     * and locale module, so it expects an activity component whose constructor has finished.
     */
    public static final class HostComponentImpl implements HostComponent {
        public final ActivityComponentImpl activityComponent;
        public final ValueProvider<Selection> selectionProvider;
        public final ValueProvider<ViewAdapter> viewAdapterProvider;
        public final InstanceProvider hostInstance;
        public final ValueProvider<TextLayout> textLayoutProvider;
        public final ValueProvider<SessionBinder> sessionBinderProvider;
        public final ValueProvider<SessionState> sessionStateProvider;
        public final ValueProvider<SessionHandle> sessionHandleProvider;
        public final ValueProvider<FocusState> focusProvider;
        public final ValueProvider<ErrorSink> errorSinkProvider;

        public HostComponentImpl(ActivityComponentImpl activityComponent, HostView hostView) {
            this.activityComponent = activityComponent;
            this.selectionProvider = CachedProvider.of(SelectionFactory.Holder.INSTANCE);
            InstanceProvider wrapper = activityComponent.wrapperInstance;
            this.viewAdapterProvider = CachedProvider.of(new androidx.appcompat.widget.j_2(wrapper, selectionProvider));

            // The host view enters the graph here and backs the text layout, session binder,
            // session manager and session handle bindings.
            this.hostInstance = InstanceProvider.of(hostView);

            Coordinator sharedHelper = activityComponent.sharedHelper;
            ValueProvider<Storage> storageProvider = activityComponent.storageProvider;
            // Text layout combines this host view with the activity's shared coordinator and
            // storage.
            this.textLayoutProvider = CachedProvider.of(new LayoutFactory(hostInstance, sharedHelper, storageProvider));

            ForwardingProvider uiRouterRef = activityComponent.uiRouterRef;
            // Same factory class as the activity's session helper, but built from the host view
            // and the UI router reference instead.
            this.sessionBinderProvider = CachedProvider.of(new SessionBinderFactory(hostInstance, 0, uiRouterRef));

            ForwardingProvider managerRouterRef = activityComponent.uiRouterRef;
            // A host-level SessionManager, separate from the application one and built through
            // another constructor; only its provider is kept, as an input to the session state
            // binding.
            ValueProvider sessionManagerProvider = CachedProvider.of(new SessionManager(hostInstance, 0, managerRouterRef));

            ResourceLoader lazyResources = activityComponent.lazyResources;
            // Session state joins the activity's resource loader with this host's session binder
            // and session manager.
            this.sessionStateProvider = CachedProvider.of(new HostSessionFactory(lazyResources, sessionBinderProvider, sessionManagerProvider));
            this.sessionHandleProvider = CachedProvider.of(new fn(hostInstance, 1));
            this.focusProvider = CachedProvider.of(FocusFactory.Holder.INSTANCE);

            ValueProvider<ErrorCollector> collectorProvider = activityComponent.collectorProvider;
            LocaleModule localeModule = activityComponent.localeModule;
            // Same factory class as the activity's session repository, here fed the activity's
            // error collector and locale module plus this host's focus binding.
            this.errorSinkProvider = CachedProvider.of(new ErrorSinkFactory(collectorProvider, localeModule, focusProvider));
        }
    }
}
