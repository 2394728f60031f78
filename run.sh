#!/bin/bash
# Starts the Eclipse IDE workbench with this plug-in, the stand-ins bundle and the platform
# bundles that Maven resolves. Extra arguments go to the launcher (e.g. -consoleLog).
set -e
cd "$(dirname "$0")"
rm -rf target/run target/bundles
mvn -B -q -DskipTests package
INSTALL=$PWD/install        # kept between runs: sample schematics go under install/samples
DATA=$PWD/workspace         # kept between runs: the workspace and its saved preferences
CONF=$PWD/target/run/configuration
mkdir -p "$CONF" "$INSTALL/samples" "$DATA"
bundles="reference:file:$PWD/target/batik"
for jar in target/com.dalrono.common-*.jar target/bundles/*.jar; do
  case $jar in
    */org.eclipse.osgi-[0-9]*) framework=$PWD/$jar; continue ;;
    */org.eclipse.equinox.launcher-*) launcher=$jar; continue ;;
    */org.apache.felix.scr-*|*/org.eclipse.equinox.common-*|*/org.eclipse.equinox.event-*) start=@2:start ;;
    */org.eclipse.core.runtime-*) start=@start ;;
    *) start= ;;
  esac
  unzip -p "$jar" META-INF/MANIFEST.MF | grep -q '^Bundle-SymbolicName' && bundles+=",reference:file:$PWD/$jar$start"
done
cat > "$CONF/config.ini" <<INI
osgi.framework=file:$framework
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI
exec java -cp "$launcher" org.eclipse.equinox.launcher.Main \
  -install "$INSTALL" -configuration "$CONF" -data "$DATA" "$@"
