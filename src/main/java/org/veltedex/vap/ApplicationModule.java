/*
 * Wires the application's Guice injector. Each service interface is bound to its default
 * implementation. A charset name is provided to the classes that ask for it by name.
 * Assisted-inject factories are generated for objects that mix runtime arguments with injected
 * services. A set binding gathers the text parameter converters so that a consumer can receive all
 * of them at once.
 */
package org.veltedex.vap;

import com.google.inject.AbstractModule;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.multibindings.Multibinder;
import com.google.inject.name.Names;

import java.util.Properties;

import org.veltedex.vap.chart.gui.CreateGraphTaskFactory;
import org.veltedex.vap.chart.service.AnalysisChartService;
import org.veltedex.vap.chart.service.AnalysisChartServiceDefault;
import org.veltedex.vap.core.AnalysisTaskFactory;
import org.veltedex.vap.core.service.ParameterFileService;
import org.veltedex.vap.core.service.ParameterFileServiceDefault;
import org.veltedex.vap.core.service.ParameterWriterFactory;
import org.veltedex.vap.core.version.DataFileService;
import org.veltedex.vap.core.version.DataFileServiceText;
import org.veltedex.vap.core.version.DataFileWriterFactory;
import org.veltedex.vap.core.version.TextParameterConverter;
import org.veltedex.vap.core.version.TextParameterConverter_1_0_0;
import org.veltedex.vap.core.version.TextParameterConverter_1_0_0_beta3;

/**
 * Guice module of the application: every service to its implementation.
 */
public class ApplicationModule extends AbstractModule {

    @Override
    protected void configure() {
        // Injected wherever @Named("vapCharset") is asked for; AnalysisChartServiceDefault reads
        // every result file in this charset.
        bind(String.class).annotatedWith(Names.named("vapCharset")).toInstance("UTF-8");
        // This binding gives no scope, so the provider decides what each injection of Properties
        // receives.
        bind(Properties.class).toProvider(ApplicationPropertiesProvider.class);
        bind(OperatingSystemService.class).to(OperatingSystemServiceDefault.class);
        bind(CommandLineParameterService.class).to(CommandLineParameterServiceDefault.class);
        bind(ParameterFileService.class).to(ParameterFileServiceDefault.class);
        bind(AnalysisChartService.class).to(AnalysisChartServiceDefault.class);
        bind(DataFileService.class).to(DataFileServiceText.class);

        // FactoryModuleBuilder implements each factory interface at runtime: the factory's
        // arguments fill the @Assisted constructor parameters and Guice injects the rest, as in
        // CreateGraphTask.
        install(new FactoryModuleBuilder().build(DataFileWriterFactory.class));
        install(new FactoryModuleBuilder().build(ParameterWriterFactory.class));
        install(new FactoryModuleBuilder().build(CreateGraphTaskFactory.class));
        install(new FactoryModuleBuilder().build(AnalysisTaskFactory.class));

        // Each addBinding adds one implementation to a Set<TextParameterConverter> that can be
        // injected whole, so supporting another format version takes one more line here.
        Multibinder<TextParameterConverter> converters = Multibinder.newSetBinder(binder(), TextParameterConverter.class);
        converters.addBinding().to(TextParameterConverter_1_0_0_beta3.class);
        converters.addBinding().to(TextParameterConverter_1_0_0.class);
    }
}
