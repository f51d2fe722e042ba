#!/usr/bin/env bash
# Starts one of the suite's programs or tools: ./run.sh MAIN_CLASS [ARGS...]
# Builds the classes once (mvn compile) and the class path of the dependencies.
set -e
cd "$(dirname "$0")"
[ -d target/classes ] || mvn -B -q compile
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java --add-exports java.desktop/sun.awt.image=ALL-UNNAMED -cp "target/classes:$(cat target/classpath.txt)" "$@"
