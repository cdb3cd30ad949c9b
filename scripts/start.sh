#!/usr/bin/env bash
# Starts the program: the database, the stand-in servers of stubs/ (in the background, stopped
# again when the program ends), then the program itself (ie.galrirel.Main).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/database.sh
mvn -q -B compile
mvn -q -B exec:java -Dmain.class=stubs.StubServers &
stubs=$!
trap 'kill $stubs 2>/dev/null || true' EXIT
# the program runs in a JVM of its own (not inside Maven), so errors on the Swing thread reach the console
mvn -q -B dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" ie.galrirel.Main
