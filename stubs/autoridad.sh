#!/usr/bin/env bash
# STAND-IN (pruebas): inicia la autoridad sustituta en 127.0.0.1:80 y :443 (como root).
# Con el argumento "pki" genera de nuevo, una sola vez, la PKI de pruebas (stubs/pki y
# persona_juridica_pruebas.p12 en los recursos).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp-pruebas.txt
CP="target/test-classes:target/classes:$(cat target/cp-pruebas.txt)"
if [ "${1:-}" = pki ]; then
    exec java -cp "$CP" sustitutos.GenerarPki stubs/pki src/main/resources
fi
exec java @stubs/jvm.args -cp "$CP" sustitutos.AutoridadSustituta stubs/pki
