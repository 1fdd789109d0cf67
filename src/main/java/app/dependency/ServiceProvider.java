/*
 * Fragment-level component that declares a long list of injector and entry point interfaces for
 * share, login, map, onboarding, UI, sheet and other screens. It holds only the AppComponent and
 * the FeatureFlagsFactory passed in. createClient shows how it serves requests: it fetches the day
 * info DAO from an AppComponent supplier and wraps it. As a concrete class whose only method is
 * createClient, it compiles only while none of the declared interfaces requires another abstract
 * method.
 */
package app.dependency;

import app.billing.BillingInjector3;

import app.login.LoginInjector1;
import app.login.LoginInjector2;
import app.login.LoginInjector3;
import app.login.LoginInjector4;
import app.login.LoginInjector5;
import app.login.LoginInjector6;
import app.login.LoginInjector7;
import app.login.LoginInjector8;

import app.map.MapInjector1;
import app.map.MapInjector2;
import app.map.MapInjector3;
import app.map.MapInjector4;
import app.map.MapInjector5;
import app.map.MapInjector6;

import app.onboarding.OnboardingInjector1;
import app.onboarding.OnboardingInjector2;
import app.onboarding.OnboardingInjector3;

import app.share.ShareInjector1;
import app.share.ShareInjector2;
import app.share.ShareInjector3;
import app.share.ShareInjector4;

import app.social.explore.ExploreInjector;

import app.ui.UiInjector1;
import app.ui.UiInjector10;
import app.ui.UiInjector11;
import app.ui.UiInjector12;
import app.ui.UiInjector13;
import app.ui.UiInjector14;
import app.ui.UiInjector15;
import app.ui.UiInjector16;
import app.ui.UiInjector17;
import app.ui.UiInjector2;
import app.ui.UiInjector3;
import app.ui.UiInjector4;
import app.ui.UiInjector5;
import app.ui.UiInjector6;
import app.ui.UiInjector7;
import app.ui.UiInjector8;
import app.ui.UiInjector9;

import common.CommonInjector;

import app.dialog.GeneratedComponent;

import app.moderation.DayInfoDao;

import details.DetailInjector;

import dialogs.DialogInjector;

import app.ui.fragments.AppEntryPoint;

import entrypoint.FragmentFactoryEntryPoint;

import extras.ExtraInjector;

import flows.FlowInjector;

import generated.InjectorComponent;

import lists.ListInjector;

import navigation.FragmentStackProvider;

import options.OptionInjector;

import pages.PageInjector;

import panels.PanelInjector;

import app.aspectratio.FragmentEntryPoint;

import app.journal.ComponentProvider;

import sheets.SheetInjector1;
import sheets.SheetInjector2;
import sheets.SheetInjector3;

import tools.ToolInjector;

public final class ServiceProvider implements FragmentFactoryEntryPoint, InjectorComponent, ShareInjector1, ShareInjector2,
        ShareInjector3, ShareInjector4, PanelInjector, LoginInjector1, LoginInjector2, LoginInjector3, LoginInjector4,
        LoginInjector5, LoginInjector6, LoginInjector7, LoginInjector8, PageInjector, ExploreInjector, ComponentProvider,
        MapInjector1, MapInjector2, MapInjector3, MapInjector4, MapInjector5, MapInjector6, DialogInjector,
        SheetInjector1, SheetInjector2, SheetInjector3, FlowInjector, UiInjector1, UiInjector2, UiInjector3,
        UiInjector4, UiInjector5, UiInjector6, UiInjector7, UiInjector8, UiInjector9, UiInjector10, UiInjector11,
        UiInjector12, UiInjector13, UiInjector14, UiInjector15, UiInjector16, UiInjector17, FragmentEntryPoint,
        ToolInjector, ExtraInjector, OptionInjector, DetailInjector, ListInjector, AppEntryPoint, BillingInjector3,
        GeneratedComponent, CommonInjector, OnboardingInjector1, OnboardingInjector2, OnboardingInjector3 {

    /**
     * Source of app-wide suppliers; createClient reads slot 21 from it.
     */
    public final AppComponent appComponent;

    /**
     * The FeatureFlagsFactory passed in, whose createFeatureFlags builds the UploadCallback with
     * the feature map.
     */
    public final FeatureFlagsFactory featureFlagsFactory;

    public ServiceProvider(AppComponent appComponent, ComponentFactory componentFactory, FeatureFlagsFactory factory) {
        this.appComponent = appComponent;
        this.featureFlagsFactory = factory;
    }

    /**
     * Each call returns a new FragmentStackProvider. Whether the DayInfoDao inside it is shared
     * between calls depends on what the slot 21 supplier returns from get().
     */
    public final FragmentStackProvider createClient() {
        // The cast requires the slot 21 supplier to produce a DayInfoDao, otherwise a
        // ClassCastException is thrown at this call.
        return new FragmentStackProvider((DayInfoDao) this.appComponent.dayInfoDaoProvider.get());
    }
}
