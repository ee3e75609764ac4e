#!/usr/bin/env bash
# Builds the plug-in, its stand-ins and the example, gathers the Eclipse IDE's bundles from Maven
# Central, and starts the IDE with them. Options (such as -Dexample.user=...) go to the JVM.
# Needs JAVA_HOME set to a JDK of 21 or newer, and a display.
set -euo pipefail
cd "$(dirname "$0")/.."
: "${JAVA_HOME:?set JAVA_HOME to a JDK of 21 or newer}"
export JAVA_HOME
mvn -B -q -Pide package -DskipTests

target=$PWD/ide/target
plugins=$target/plugins
configuration=$target/configuration
rm -rf "$configuration"
mkdir -p "$configuration"

bundles=
for jar in "$plugins"/*.jar; do
  case $(basename "$jar") in
    org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*|org.apache.aries.spifly.*) start=@2:start ;;
    org.eclipse.core.runtime-*) start=@start ;;
    *) start= ;;
  esac
  bundles="$bundles${bundles:+,}reference\\:file\\:$jar$start"
done

cat > "$configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
osgi.framework=file\\:$(ls "$plugins"/org.eclipse.osgi-*.jar)
INI

exec "$JAVA_HOME/bin/java" "$@" -jar "$plugins"/org.eclipse.equinox.launcher-*.jar \
  -configuration "file:$configuration" -data "$target/workspace" -consoleLog -nosplash
