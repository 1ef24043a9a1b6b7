#!/usr/bin/env bash
# Starts the app on the phone stand-in (stubs/host, under Robolectric) and lets you use it from this terminal.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/install-build-deps.sh
mvn -B -ntp -q -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java --add-opens java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" standin.phone.Phone
